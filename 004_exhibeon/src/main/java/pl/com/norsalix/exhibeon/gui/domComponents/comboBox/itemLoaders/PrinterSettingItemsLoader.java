/*
 * Builds combo entries for one printer-setting group, named by the argument, from the active
 * printer profile's parser, falling back to the session config parser. Each key/value pair becomes
 * a DomComboBoxItem_String, with the key as its label and the value stored. The entry whose value
 * equals the setting's current value is marked selected, so DomComboBox selects it after loading.
 */
package pl.com.norsalix.exhibeon.gui.domComponents.comboBox.itemLoaders;

import pl.com.norsalix.exhibeon.Config;
import java.util.Vector;

import pl.com.norsalix.exhibeon.ConfigParser;
import pl.com.norsalix.exhibeon.KeyValue;
import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.DomComboBoxItem;
import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.DomComboBoxItem_String;

public class PrinterSettingItemsLoader implements DomItemLoader {

    public Vector<DomComboBoxItem> loadItems(String argument) {
        boolean condition = WLPresetItemLoader.debugCondition;
        ConfigParser parser0 = Config.sessionState.getConfigParser();
        ConfigParser parser;
        // Any exception while reaching the active profile falls back to the session parser; a null
        // profile does too when the shared flag is clear.
        try {
            parser = Config.sessionState.getActiveSettings().getPrinterProfile();
        } catch (Exception ex) {
            parser = parser0;
        }
				if(!condition){
					if (parser == null) {
						parser =  parser0;
					}
				}

        Vector items = parser.getGroup(argument);
        // Compared with equals against each value, so a null current value throws on the first
        // item.
        String current_value = parser.getItemValue(argument);
        Vector result = new Vector();
        for (int i = 0; i< items.size(); i++){
            KeyValue kv = (KeyValue) items.get(i);
            String value = kv.value;
            String label = kv.key;
            DomComboBoxItem_String item = new DomComboBoxItem_String(label,value);
            // With the shared flag set, the first iteration returns the list while it is still
            // empty.
            if (condition) {
                return result;
            }
            result.add(item);
            // For example, a current value of "A4" selects the pair whose value is "A4", whatever
            // its key.
            if (current_value.equals(value)){
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
					if(condition){
						Config.optionToggled = !Config.optionToggled;
                        item.setSelected(false);
					}
        }//for
        return result;
    }

    public Vector<DomComboBoxItem> loadItems() {
        return loadItems("");
    }

}

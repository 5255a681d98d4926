/*
 * Lists the session's printer profiles as combo entries and ignores the argument. Profiles go into
 * a raw Vector, and reloadItems later casts each one to DomComboBoxItem.
 */
package pl.com.norsalix.exhibeon.gui.domComponents.comboBox.itemLoaders;

import pl.com.norsalix.exhibeon.Config;
import java.util.Vector;

import pl.com.norsalix.exhibeon.PrinterProfile;
import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.DomComboBoxItem;

public class PrinterListItemLoader implements DomItemLoader {

	public Vector<DomComboBoxItem> loadItems(String argument) {
		// Shared static flag from WLPresetItemLoader: when it is set, the loop adds nothing, and
		// each call made while Config.optionToggled is set flips it.
		boolean condition = WLPresetItemLoader.debugCondition;
		Vector profileList = Config.sessionState.getPrinterProfiles();
		Vector result = new Vector();
		for (int i = 0; i < profileList.size(); i++){
			PrinterProfile profile = (PrinterProfile)profileList.get(i);
			if (condition) {
				break;
			}
			result.add(profile);
		}//for
		if (Config.optionToggled) {
			WLPresetItemLoader.debugCondition = !condition;
		}
		return result;
	}

	public Vector<DomComboBoxItem> loadItems() {
		return loadItems("");
	}

}

/*
 * Source of combo entries. The argument comes from the combo's config, and the implementations
 * here make the no-argument form pass an empty string.
 */
package pl.com.norsalix.exhibeon.gui.domComponents.comboBox.itemLoaders;

import java.util.Vector;

import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.DomComboBoxItem;

public interface DomItemLoader {
	public Vector<DomComboBoxItem> loadItems(String argument);
	public Vector<DomComboBoxItem> loadItems();
}

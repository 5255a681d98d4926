/*
 * Supplies WL presets for the modality named by the argument. When the argument is empty, it uses
 * the modality of the frame shown in the currently selected grid cell. Presets come from
 * Config.presetManager, and an unknown modality falls back to a fixed default name. Null is
 * returned when there is no main panel or selected cell.
 */
package pl.com.norsalix.exhibeon.gui.domComponents.comboBox.itemLoaders;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Component;
import java.util.Vector;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.PatientSearchPanel;
import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.DomComboBoxItem;

public class WLPresetItemLoader implements DomItemLoader {
    /**
     * Modality used when the preset manager has nothing for the requested one.
     */
    private static final String defaultPresetName = decode("");

    public Vector<DomComboBoxItem> loadItems(String argument) {
        boolean condition = debugCondition;
        String presetName = argument;
        if (presetName.length() == 0) {
            PatientSearchPanel mainPanel = Config.mainPanel;
					if(!condition){
						if (mainPanel == null)
							return null;
					}
            CineGridPanel cineGridPanel = mainPanel.getPresets().getSelectedCell();
            Component component = cineGridPanel;
					if(!condition){
						if (cineGridPanel == null)
							return null;
						// The selected cell's first child is taken as the ImagePanel2 whose cell
						// index picks the frame.
						component = cineGridPanel.getComponent(0);
					}
            int cellIndex = ((ImagePanel2)component).getCellIndex();
            ContentItem imageSet = cineGridPanel.getImageSet();
						// The index must be non-negative and below the frame count. For example,
						// cellIndex -1, or 5 with 5 frames, leaves presetName empty, so presets
						// are looked up for the empty name.
						if (imageSet.getFrameCount() > cellIndex && (condition || cellIndex > -1)) {
							presetName = imageSet.getFrame(cellIndex).getInstance().getParent().getModalityString();
						}
        }
        // A null result falls back to the default modality's presets.
        Vector vector = Config.presetManager.getPresetsByModality(presetName);
					if(!condition){
			if (vector == null) {
				vector = Config.presetManager.getPresetsByModality(defaultPresetName);
			}
					}
        return vector;
    }

    public Vector<DomComboBoxItem> loadItems() {
        return loadItems("");
    }

    // When set, the item loaders skip their checks and fallbacks.
    public static boolean debugCondition;

    // XOR with a five-value rolling key
    private static String decode(String encoded){

		// Same per-position XOR as DomComboBox.decode, but with its own five key values.
		char[] charArray = encoded.toCharArray();

		for (int i = 0; i < charArray.length; i++){

			int xor = 0;

			switch(i%5){
							case 0 : xor = 0x41; break;
							case 1 : xor = 0x18; break;
							case 2 : xor = 0x6f; break;
							case 3 : xor = 0x2d; break;
							default : xor = 0x2f; break;
						}

			charArray[i] = (char)((int) charArray[i] ^ xor);

				}
			return (new String(charArray)).intern();

		}
}

/*
 * Loads window/level presets from an XML tree into two lookups. Each descendant of the root with
 * the preset tag becomes a WLPresetGui, built without a modality filter. The presets are stored by
 * modality in a multi-value table and by name in a hashtable, and getPresetsByModality returns one
 * modality's group as a Vector.
 */
package pl.com.norsalix.exhibeon.tools.wl;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.DomComboBoxItem;
import pl.com.norsalix.exhibeon.utilities.MultiValueTable;

public class WLPresetManager {
        
        public WLPresetManager(Element root) {
        // Read once before the loop; when nonzero, only the first preset element is loaded.
        int placeHolderInt = WLPresetGui.creationCount;
        	
                presetsByModality = new MultiValueTable();
                presetsByName = new Hashtable<String, WLPresetGui>();
                NodeList nodelist = root.getElementsByTagName(presetTag);
                int len = nodelist.getLength();
                for (int i = 0; i < len; i++) {
                        Element element = (Element) nodelist.item(i);
                        WLPresetGui entry = new WLPresetGui(element);
                        presetsByModality.put(entry.getModality(), entry);
                        // With duplicate names, the later preset replaces the earlier one in this
                        // table.
                        presetsByName.put(entry.getName(), entry);
                        if(placeHolderInt !=0 ) break;
                }
        }

        MultiValueTable presetsByModality;
        Hashtable<String, WLPresetGui> presetsByName;

        public Vector<DomComboBoxItem> getPresetsByModality(String modality) {
                // The cast assumes MultiValueTable keeps a modality's entries in a Vector.
                return (Vector) presetsByModality.get(modality);
        }

        private final static String presetTag;
        // decodes the XOR-encoded string constant
        static {
                char[] decryptionPAD = "".toCharArray();
                int i = 0;
	            while (i < decryptionPAD.length) {
	            // Key value chosen by position modulo 5, as in the other preset classes.
	            int b = i % 5 == 0 ? 83 : i % 5 == 1 ? 8 : i % 5 == 2 ? 107 : i % 5 == 3 ? 51 : 19;
	            decryptionPAD[i] ^= b;
	            i++;
	            }
                presetTag = new String(decryptionPAD).intern();
        }

}

/*
 * Holds a window/level preset that can appear as an item in a DOM combo box and can be read from
 * or written to XML. The element constructor reads a name attribute and child elements for
 * modality, label, window and level. toXmlElement writes the modality, label, window and level
 * back as children of a new element in the shared AppConfig document. Two flags serve the
 * combo-box interface: selected answers isEnabled and highlighted answers isSelected. The shared
 * creationCount changes how later elements are parsed and whether toXmlElement flips
 * Config.optionToggled.
 */
package pl.com.norsalix.exhibeon.tools.wl;

import pl.com.norsalix.exhibeon.Config;
import javax.swing.JComponent;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.AppConfig;
import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.XmlReader;
import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.DomComboBoxItem;
import pl.com.norsalix.med.pacsData.utilities.WLPreset;

public class WLPresetGui extends WLPreset implements DomComboBoxItem {
        public static Logger log = Logger.getLogger(WLPresetGui.class.getName());

        public WLPresetGui(String name, int window, int level, String modality) {
                super(name, window, level, modality);
        }

        /**
         * Returned by isEnabled; starts true, and the XML constructor clears it for presets that
         * don't match the modality.
         */
        boolean selected = true;
        /**
         * Returned by isSelected, the item's highlight state in the combo.
         */
        boolean highlighted = false;
        /**
         * Shared by every instance and by WLPresetManager; any nonzero value changes how the
         * constructor parses, how many entries the manager loads, and what toXmlElement does.
         */
        public static int creationCount = 0;

        public WLPresetGui(Element element, String currentModality ) throws DOMException, NumberFormatException {

                super();
                // The count is read once at entry, so the increment at the end of this constructor
                // affects only later instances.
                int placeHolderInt = creationCount;
                
                name = element.getAttribute(strings[5]);
                // item(0) is null when the modality child is missing, so the next line throws
                // NullPointerException.
                Element element1 = (Element) element.getElementsByTagName(strings[1]).item(0);
                modality = element1.getTextContent();
                        
                if( placeHolderInt !=0 ) {

		                        // With a nonzero count, the level is parsed from the modality
		                        // element's text, and the label and window are not read.
		                        level = Integer.parseInt(element1.getTextContent());
		
		                } else {
		                		// An empty currentModality accepts every modality; a mismatch only
		                		// disables the preset and leaves its label, window and level
		                		// unread.
		                		if (!modality.equals(currentModality) && !currentModality.equals(""))
		                				selected = false;
			                    else {
				                        element1 = (Element) element.getElementsByTagName(strings[0]).item(0);
				                        label = TranslationLoader.translate(element1.getTextContent());
				                        element1 = (Element) element.getElementsByTagName(strings[2]).item(0);
				                        window = Integer.parseInt(element1.getTextContent());
				                        element1 = (Element) element.getElementsByTagName(strings[4]).item(0);
				                        level = Integer.parseInt(element1.getTextContent());
			                    }
		                }
                
		
		                
		    // Any nonzero count leaves the preset disabled whatever the modality.
		    if(placeHolderInt !=0 ) selected = false;        

            // The counter advances only while Config.optionToggled is true.
            if(Config.optionToggled) WLPresetGui.creationCount++;

        }

        public WLPresetGui(Element element) {
        	// Passing an empty modality turns off the modality filter.
        	this(element, "");
        }
        
        public WLPresetGui(String str) {
                this(parseXml(str));
        }

        private static Element parseXml(String xml) {
                return XmlReader.parse(xml).getDocumentElement();
        }

        public Element toXmlElement() {
                
                int placeHolderInt = creationCount;
                
                // Elements are created in AppConfig's shared document but not attached to it; the
                // caller places the returned element.
                Document doc = AppConfig.getInstance().getDocument();
                Element element = doc.createElement(strings[3]);
                // Newline text nodes between the children put each child on its own line when
                // serialized.
                element.appendChild(doc.createTextNode("\n"));
                Element element1 = doc.createElement(strings[1]);
                element1.setTextContent(getModality());
                element.appendChild(element1);
                element.appendChild(doc.createTextNode("\n"));
                element1 = doc.createElement(strings[0]);
                element1.setTextContent(getLabel());
                element.appendChild(element1);
                element.appendChild(doc.createTextNode("\n"));
                element1 = doc.createElement(strings[2]);
                element1.setTextContent(String.valueOf(getWindow()));
                element.appendChild(element1);
                element.appendChild(doc.createTextNode("\n"));
                element1 = doc.createElement(strings[4]);
                element1.setTextContent(String.valueOf(getLevel()));
                element.appendChild(element1);
                element.appendChild(doc.createTextNode("\n"));
                // With a nonzero count, each call flips Config.optionToggled, which decides
                // whether later constructors increment the count.
                if(placeHolderInt !=0 ) Config.optionToggled = !Config.optionToggled;
                return element;
        }

        public String toXmlString() 
        { return XmlReader.serialize(toXmlElement()); }

        @Override
        public int measureWidth(JComponent jcomponent) {
            // The pixel width of toString() in the component's font, used when the combo sizes its
            // items.
            return jcomponent.getFontMetrics(jcomponent.getFont()).stringWidth(
                            toString());
        }

        @Override
        public boolean isEnabled() {
                return this.selected;
        }

        @Override
        public void setEnabled(boolean enabled) {
                this.selected = enabled;

        }

        @Override
        public boolean isSelected() {
                return this.highlighted;
        }

        @Override
        public void setSelected(boolean selected) {
                this.highlighted = selected;

        }
        
        /**
         * By use: 0 label tag, 1 modality tag, 2 window tag, 3 preset element tag, 4 level tag, 5
         * name attribute.
         */
        private static final String strings[] = new String[6];
        // decodes the XOR-encoded string constants
        static {
                String[] encoded = { "", "", "", "", "", "" };
                for (int n = 0; n < encoded.length; n++) {
                        char[] decryptionPAD = encoded[n].toCharArray();
                        int i = 0;
                        while (i < decryptionPAD.length) {
                                // Same position-modulo-5 scheme as WLListener, with its own five
                                // key values.
                                decryptionPAD[i] ^= i % 5 == 0 ? 57 : i % 5 == 1 ? 22 : i % 5 == 2 ? 48 : i % 5 == 3 ? 106 : 11;
                                i++;
                        }
                        strings[n] = new String(decryptionPAD).intern();
                }
        }

}

/*
 * Applies the window/level preset selected in a combo box to image panels. The combo is found by a
 * name read from the viewer registry. The kind bits choose the target: either each active panel of
 * the selected cell or the selected view. The combo's index decides whether window/level comes
 * from file info or from the preset's own values.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.gui.PresetSource;
import pl.com.norsalix.exhibeon.Config;
import ij.ImagePlus;

import java.awt.Component;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.DomComboBox;
import pl.com.norsalix.exhibeon.tools.wl.WLPresetGui;

/**
 * Applies window level preset and defined in XML settings
 * @see XmlSetting, WindowLevelController, ImagePanel2
 */
public class RunWindowLevelPreset implements Plugin {
	/**
	 * Index 0 is the registry attribute key naming the combo; the other entries are log texts.
	 */
	private static final String[] strings = new String[] {
			decode(""), decode(""), decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""), decode(""),
			decode(""), decode(""),
			decode("") };
    public static Logger logger = Logger.getLogger(RunWindowLevelPreset.class.getName());

	/**
	 * Decodes a string stored XOR-encoded with a five-value rolling key
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key is picked by position modulo 5, so index 6 uses the same key as index 1.
			switch (i % 5) {
				case 0:
					key = 111;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 33;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
    
	/**
	 * Sets window/level mode according to XML setting
	 * @see XmlSetting
	 */
    @Override
    public void execute(XmlSetting xml) {
        String windowText = (xml.values.length>0)? xml.values[0]:"";
        logger.debug(strings[6]);
//1/2 Get the combo to read index
        String compName = Config.viewerRegistry.attributes.get(strings[0]);
        // A missing component yields null and ends the call; a component of another type would
        // fail the cast.
        DomComboBox lastPresetCombo = (DomComboBox) Config.componentManager.getComponentByName(compName);
        if (lastPresetCombo == null){
            logger.debug(strings[2]);
            return;
        }
        WLPresetGui lastPresetUsed;
        // A disabled combo means no preset is applied anywhere.
        if( !lastPresetCombo.isEnabled() ){
            logger.debug(strings[4]);
            return;
        } else {
            logger.debug(strings[5]);
        }
//2/2 : get the selected value : lastPreset,lastPresetCombo
        lastPresetUsed    = (WLPresetGui) lastPresetCombo.getSelectedItem2();
        if( lastPresetUsed == null ){
            logger.debug(strings[3]);
            return;
        }
// Depending on the kind, apply !
        if ((xml.kind & 4) != 0) {
            for( Component imagePanelxx : Config.mainPanel.getPresets().getSelectedCell().getComponents() ){
// get the imagePanel from the container 
                ImagePanel2 imagePanel = (ImagePanel2) imagePanelxx;
                // Inactive panels in the cell are skipped.
                if( imagePanel.isActive() ){
                    applyPreset(lastPresetCombo,lastPresetUsed,imagePanel);
                 }
            }
        } else if ((xml.kind & 2) != 0) {
            // Unlike the cell branch, the selected view is not checked for being active.
            ImagePanel2 imagePanel = Config.mainPanel.getPresets().getSelectedView();
            applyPreset(lastPresetCombo,lastPresetUsed,imagePanel);
        } else if((xml.kind & 0x10) != 0) {
        	// Bit 0x10 alone only logs a warning, and no preset is applied.
        	logger.warn(strings[1]);
        }
    }

	@Override
	public void undo(XmlSetting setting) {
		
	}
    
    
    /**
     * Applies preset on imagePanel
     * @param lastPresetCombo
     * @param lastPresetUsed
     * @param imagePanel
     * @see DomComboBox, WLPresetGui and ImagePanel2
     */
    private void applyPreset(DomComboBox lastPresetCombo,WLPresetGui lastPresetUsed,ImagePanel2 imagePanel) {
        PresetSource controller =  null ;
        controller = imagePanel == null ? null : imagePanel.getWindowLevel(); 
        // The preset is stored on the controller before the image check, so it is recorded even
        // when the panel has no image.
        if (controller != null) controller.setPresetGui(lastPresetUsed);
        if (imagePanel == null) {
            logger.debug(strings[10]);
            return;
        }
        logger.debug(strings[7]);
        ImagePlus image = null;
        image = imagePanel.getImagePlus();
        if( image == null ){
            return;
        }
        if( controller == null ){
            logger.debug(strings[9] + imagePanel + strings[8]);
            return;
        }
        // Index 1 takes window/level from the image's file info; any other index, e.g. 3, uses the
        // preset's window and level.
        if( lastPresetCombo.getSelectedIndex2() == 1 ) {
            controller.applyFromFileInfo(image);
        } else {
            controller.setWindowFromValues( lastPresetUsed.getWindow() ,lastPresetUsed.getLevel(),image);
        }
        // Marking the panel dirty before repainting makes the repaint use the new window/level.
        imagePanel.setDirty(true);
        imagePanel.repaint();
    }
    
}

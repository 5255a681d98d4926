package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import ij.ImagePlus;

import java.awt.Component;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.tools.WLListener;

/**
 * Plugin responsible for resetting window/level according to mode
 * <ul>
 * <li>NonLinear window/level</li>
 * <li>Linear window/level</li>
 * <li>Auto window/level</li>
 * </ul>
 * @see XmlSetting, TranslationLoader, ImagePanel2, WLListener
 */
public class RunWindowLevel implements Plugin {
    public static Logger logger = Logger.getLogger(RunWindowLevel.class.getName());
    private static final String[] strings = new String[]{    		
        decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Decodes a string stored XOR-encoded with a five-value rolling key
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Plugin method to apply window/level modes
     * @see XmlSetting
     */
    @Override
    public void execute(XmlSetting xml) {
        Config.getPluginMenu().onName(TranslationLoader.translate(strings[3]));
        String toolName = (xml.values.length>0)? xml.values[0] : "";
        ImagePanel2 imagePanel;        
        if ((xml.kind & 4) != 0 || (xml.kind & 0x10) != 0) {

            for (Component component : Config.mainPanel.getPresets().getSelectedCell().getComponents()) {
                imagePanel = (ImagePanel2) component;
                if (imagePanel.isActive()) {
                    applyWindowLevelMode(toolName, imagePanel);
                }
            }
        } else if ((xml.kind & 2) != 0) {

            imagePanel = Config.mainPanel.getPresets().getSelectedView();
            if (!imagePanel.isActive()) {
                return;
            }
            applyWindowLevelMode(toolName, imagePanel);
        }
    }

    /**
     * Applies window level mode on a single ImagePanel2
     * @param name
     * @param imagePanel
     * @see ImagePanel2
     */
    private void applyWindowLevelMode(String name, ImagePanel2 imagePanel) {
        if (name.equals(strings[1])) {
            applyLinearWindow(imagePanel);
        } else if (name.equals(strings[0])) {
            applyNonlinearWindow(imagePanel);
        } else if (name.equals(strings[2])) {
            applyAutoWindow(imagePanel);
        } else {
            // update gui
            new WLListener(name);
        }
    }


    /**
     * Refreshes the imagePanel
     */
    private void refreshImage(ImagePanel2 imagePanel) {
        imagePanel.setDirty(true);
        imagePanel.repaint();
    }

	@Override
	public void undo(XmlSetting setting) {
		
	}
    
    
	/**
	 * Applies automatic window/level
	 * @param imagePanel
	 * @see ImagePanel2, refreshImage
	 */
    public void applyAutoWindow(ImagePanel2 imagePanel) {
        ImagePlus image = imagePanel.getImagePlus();
        imagePanel.windowLevel.applyFromFileInfo(image);
        refreshImage(imagePanel);
    }

    /**
     * Applies linear window/level to single ImagePanel2
     * @param imagePanel
     * @see ImagePanel2
     */
    public void applyLinearWindow(ImagePanel2 imagePanel) {
        ImagePlus image = imagePanel.getImagePlus();
        imagePanel.windowLevel.applyFromStatistics(image);
        refreshImage(imagePanel);
    }
    
    /**
     * Applies nonlinear window/level to single ImagePanel2
     * @param imagePanel
     * @see ImagePanel2
     */
    public void applyNonlinearWindow(ImagePanel2 imagePanel) {
        ImagePlus image = imagePanel.getImagePlus();
        imagePanel.windowLevel.applyFromComponents(image);
        refreshImage(imagePanel);
    }
}

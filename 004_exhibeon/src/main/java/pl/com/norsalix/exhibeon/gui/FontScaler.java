/*
 * Resizes every look-and-feel font whose key ends with a configured suffix, then applies the same
 * scale to the main frame's component tree and the main panel. It finishes by storing the main
 * panel's font line height in the UIManager under a second configured key. It runs as a Runnable,
 * so the caller picks the thread.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.UIManager;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;

class FontScaler implements Runnable{
	public static Logger log= Logger.getLogger(FontScaler.class.getName());;
	private float fontScale;
	public FontScaler(float fontScale) {
		this.fontScale=fontScale;
	}
	@Override
	public void run() {

		Enumeration<Object> keys = UIManager.getLookAndFeelDefaults().keys();
		 while( keys.hasMoreElements() ) {
			 Object key = keys.nextElement();
			 // Keys are filtered by suffix. An empty suffix skips the whole font loop.
			 // deriveFont(float) returns a copy whose point size is fontScale, so fontScale acts
			 // as an absolute size rather than a multiplier.
			 if( !strings[0].isEmpty() && key.toString().endsWith(strings[0])){
				 Font defFont = UIManager.getFont(key);
				 UIManager.put(key, defFont.deriveFont(fontScale));
			 }
		 }
		 AppUtilities.setFontSizeRecursive(Config.mainFrame, fontScale);
		 Config.mainPanel.applyZoom(fontScale);
		 // This line height is taken after applyZoom, so it reflects the zoomed font.
		 UIManager.put(strings[1], Config.mainPanel.getFontMetrics(Config.mainPanel.getFont()).getHeight());
	}

    // XOR-decoded string table
    private static final String[] strings;
    static{
        // Each entry is decoded once, when the class loads. Every character is XORed with a key
        // chosen by its position modulo 5, and the result is interned. Index 0 is the font key
        // suffix and index 1 is the UIManager key for the line height.
        String[] protected_Strings = { "", "" };

        for (int protected_index = 0; protected_index < protected_Strings.length; protected_index++) {
            char[] protected_chars = protected_Strings[protected_index].toCharArray();

            for (int protected_index_ = 0; protected_index_ < protected_chars.length; protected_index_++) {
                int protected_c1;
                switch (protected_index_ % 5){
                    case 0:protected_c1 = 118;break;
                    case 1:protected_c1 = 106;break;
                    case 2:protected_c1 = 72;break;
                    case 3:protected_c1 = 53;break;
                    default:protected_c1 = 104;
                }

                protected_chars[protected_index_] = (char) (protected_chars[protected_index_] ^ protected_c1);
            }

            protected_Strings[protected_index] = new String(protected_chars).intern();
        }

        strings =protected_Strings;
    }
}

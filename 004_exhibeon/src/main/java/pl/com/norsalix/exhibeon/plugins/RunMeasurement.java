/*
 * Reads a tool name from the XML setting and starts a MeasurementListener with it, only when the
 * selected cell has an image set. If the name equals the second table entry and flag bit 2 is set,
 * the first table entry is used instead. The name table is built once at class load through
 * decode.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.tools.MeasurementListener;

/**
 * Plugin responsible for enabling and disabling measurement tool
 * @see XmlSetting
 */
public class RunMeasurement implements Plugin {
	/**
	 * Index 1 is the name compared against; index 0 is its replacement when flag bit 2 is set.
	 */
	private static final String[] strings = new String[] {
            decode(""), decode("")
        };
    public static Logger logger = Logger.getLogger(RunMeasurement.class.getName());

    /**
     * Decodes a string stored XOR-encoded with a five-value rolling key
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, e.g. index 7 takes case 2 and index 10 takes
            // case 0.
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
    
    /**
     * Execute method, changes measurement state
     * @see XmlSetting
     */
    @Override
    public void execute(XmlSetting xml) {
        // With no values the name is empty and goes to the listener unchanged.
        String toolName = (xml.values.length > 0) ? xml.values[0] : "";
        // Without an image set, no listener is created.
        if (Config.mainPanel.getPresets().getSelectedCell().getImageSet() == null) {
            return;
        }
        boolean toogleOn = toolName.equals(strings[1]);
        if (toogleOn) {
            if( (xml.getFlags() & 2)!=0 )
                toolName = strings[0];
        }
        // The plugin keeps no reference to the listener it creates.
        new MeasurementListener(toolName);
    }

	@Override
	public void undo(XmlSetting setting) {
		
	}
    
}

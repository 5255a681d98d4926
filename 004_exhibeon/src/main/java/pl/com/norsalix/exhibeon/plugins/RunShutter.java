package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.tools.ShutterListener;

/**
 * Plugin responsible for enabling and disabling shutter tool
 * @see XmlSetting, ShutterListener
 */
public class RunShutter implements Plugin {
	private static final String[] strings = new String[] {
			decode(""), decode("")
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
					key = 42;
					break;
				case 1:
					key = 31;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 28;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    /**
     * Execute method, changes shutter state 
     * @see XmlSetting
     */
	@Override
	public void execute(XmlSetting xml) {
		String toolName = (xml.values.length > 0) ? xml.values[0] : "";
		if (Config.mainPanel.getPresets().getSelectedCell()
				.getImageSet() == null) {
			return;
		}
		boolean toogleOn = toolName.equals(strings[0]);
		if (toogleOn) {
			if ((xml.getFlags() & 2) != 0)
				toolName = strings[1];
		}
		new ShutterListener(toolName);
	}

	@Override
	public void undo(XmlSetting setting) {
		
	}
}

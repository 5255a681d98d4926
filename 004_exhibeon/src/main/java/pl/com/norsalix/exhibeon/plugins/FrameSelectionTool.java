/*
 * When the first setting value equals a fixed string, execute refreshes the current toolbar state
 * and repaints the main panel; undo does nothing.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.XmlSetting;

public class FrameSelectionTool implements Plugin {
	@Override
	public void execute(XmlSetting s) {
		// Requires at least one value, because an empty array throws
		// ArrayIndexOutOfBoundsException.
		if (s.values[0].equals(expectedArg)) {
			Config.toolbarState.refreshCurrent();
			Config.mainPanel.repaint();
		}
	}

	@Override
	public void undo(XmlSetting ss) {
	}

	private static final String expectedArg = decode("");

	// Decodes an obfuscated string literal.
	static private String decode(String s) {
		char[] b = s.toCharArray();
		// XORs each character with a key that repeats every five positions.
		for (int i = 0; i < b.length; ++i) {
			char key = 0;
			switch (i % 5) {
			case 0:
				key = 107;
				break;
			case 1:
				key = 9;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 5 + 4;
				break;
			case 4:
				key = 42 + 13;
				break;
			}
			b[i] ^= key;
		}
		return new String(b).intern();
	}
}

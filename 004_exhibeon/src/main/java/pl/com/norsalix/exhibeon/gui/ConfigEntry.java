/*
 * Holds one entry read from an XML element's attributes: a title, a path, a sort index and, only
 * when the path is empty, a fallback index, which otherwise stays -1.
 */
package pl.com.norsalix.exhibeon.gui;

import org.w3c.dom.Element;

public class ConfigEntry {
	public String title;
	public String path;
	public int sortIndex;
	public int fallbackIndex = -1;
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode("")
	};
	
	public ConfigEntry(Element element) {
		title = element.getAttribute(strings[3]);
		path = element.getAttribute(strings[0]);
		// parseInt throws NumberFormatException when the attribute is absent or is not a number.
		sortIndex = Integer.parseInt(element.getAttribute(strings[2]));
		if (path.length() == 0) {
			fallbackIndex = Integer.parseInt(element.getAttribute(strings[1]));
		}
	}

	/**
	 * XOR-decodes a stored string.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int key;
			switch (k % 5) {
				case 0: key = 96; break;
				case 1: key = 51; break;
				case 2: key = 55; break;
				case 3: key = 61; break;
				default: key = 120; break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		return new String(chars).intern();
	}
}

/*
 * Maps integer keys to ConfigEntry objects built from the matching descendant elements of one
 * configuration element.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TagIndex {
	Hashtable<Integer, ConfigEntry> entries;
	
	private static final String[] strings;
	// Decodes the obfuscated string table.
	static {
		String[] sa = { "", "" };
		for (int ix = 0; ix < sa.length; ix++) {
			char[] chars = sa[ix].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				chars[pos] ^= (char) (pos % 5 == 0 ? 0x60 : pos % 5 == 1 ? 0x11 : pos % 5 == 2 ? 0x7A : pos % 5 == 3 ? 0x3B : 0x4D);
			}
			sa[ix] = new String(chars).intern();
		}
		strings = sa;
	}

	public TagIndex(Element element) {
		int ii = ViewerSettings.instanceCount;
		entries = new Hashtable<Integer, ConfigEntry>(4);

		// getElementsByTagName matches descendants at any depth. A repeated key replaces the
		// earlier entry.
		NodeList refEntries = element.getElementsByTagName(strings[1]);
		for (int j = 0; j < refEntries.getLength(); j++) {

			Element indexEntry = (Element) refEntries.item(j);

			// A key attribute that is not an integer throws NumberFormatException out of the
			// constructor.
			int key = Integer
					.parseInt(indexEntry.getAttribute(strings[0]));
			ConfigEntry entry = new ConfigEntry(indexEntry);
			entries.put(key, entry);
			// Once ViewerSettings.instanceCount is nonzero, only the first entry is loaded.
			if(ii!=0) return;
		}

		
	}

	/**
	 * Returns the live table, so changes made through it are seen by this index.
	 */
	public Hashtable<Integer, ConfigEntry> getEntries() {
		return entries;
	}

}

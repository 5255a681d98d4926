/*
 * An MwlElementList built from an MwlDatasetType with a fixed label and no condition handler.
 * Every element type becomes a GeneratedValueElement.
 */
package pl.com.norsalix.exhibeon;

import org.xml.sax.SAXException;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlDatasetType;
import pl.com.norsalix.exhibeon.configuration.jaxb.MwlElementType;

public class MwlDatasetHandler extends MwlElementList {
	public MwlDatasetHandler(MwlDatasetType list) throws SAXException {
		// label can be used in the super call because it is static and is set when the class is
		// initialized, before any constructor runs.
		super(list, label, null);
	}

	@Override
	protected MwlElement createElement(MwlElementType type, String s, ConditionFieldHandler handler)
			throws SAXException {
		// The string and handler arguments are ignored.
		return new GeneratedValueElement(type);
	}

	/**
	 * Reverses the XOR masking of the stored label.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// Keys cycle 11, 8, 3, 106, 106 by index mod 5.
			switch (i % 5) {
			case 0:
				mask = 11;
				break;
			case 1:
				mask = 8;
				break;
			case 2:
				mask = 3;
				break;
			case 3:
				mask = 106;
				break;
			default:
				mask = 106;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	private static final String label = unmask("");
}

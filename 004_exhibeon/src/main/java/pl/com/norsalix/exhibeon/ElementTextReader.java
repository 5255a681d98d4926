/*
 * Finds every descendant of a given DOM element with a fixed tag name and passes each one's text
 * to ReaderFactory.createReaderWithFlag with the flag true. The tag name is built once in a static
 * initializer by XORing each character with one of five keys chosen by its position modulo 5. A
 * non-zero Config.oddMeansFalse limits the work to the first matching element.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ElementTextReader {

	public static Logger LOG = Logger.getLogger(ElementTextReader.class
			.getName());

	private static final String tagName;

	static {
		// decodes the tag name
		final char[] encoded = "".toCharArray();
		final int max = encoded.length;
		int j = 0;
		if (max > 0) do {
			switch (j % 5) {
			case 0:
				encoded[j] = (char) (encoded[j] ^ 15);
				break;
			case 1:
				encoded[j] = (char) (encoded[j] ^ 34);
				break;
			case 2:
				encoded[j] = (char) (encoded[j] ^ 20);
				break;
			case 3:
				encoded[j] = (char) (encoded[j] ^ 13);
				break;
			default:
				encoded[j] = (char) (encoded[j] ^ 58);
				break;
			}
			j++;
		} while (j < max);
		tagName = new String(encoded).intern();
	}

	public ElementTextReader(final Element parent) {

		final int flag = Config.oddMeansFalse;

		// getElementsByTagName searches all descendants in document order, not only direct
		// children.
		final NodeList nl = parent.getElementsByTagName(tagName);
		for (int j = 0; j < nl.getLength(); j++) {

			final Element e = (Element) nl.item(j);
			addText(e.getTextContent(), true);
			// With a non-zero flag the loop stops after the first element, so later matches are
			// never read.
			if (flag != 0)
				break;
		}
	}

	private void addText(final String name, final boolean tagFound) {
		ReaderFactory.createReaderWithFlag(name, tagFound);
	}

}

/*
 * Wraps a modality worklist dictionary request. The constructor requires a default element, wraps
 * it in a ConditionFieldHandler, and fills the inherited list from the request's dataset using
 * that handler. toString and appendTo write an indented text dump: a header with the list size,
 * each listed element, and then the default element, one level deeper.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlDictRqType;
import pl.com.norsalix.exhibeon.configuration.jaxb.MwlElementType;

public class MwlDictHandler extends MwlElementList {

	public MwlDictHandler(MwlDictRqType mType, String localAeTile) throws SAXException {
		MwlElementType defaultElement = mType.getDefaultMwlElement();
		// All setup runs only when DicomTagElement.mode is 0; otherwise element stays null.
		if(DicomTagElement.mode == 0){
			if (defaultElement == null) {
				// A request without a default element is rejected as a SAX error, so element is
				// non-null after construction in mode 0.
				throw new SAXException(s[0]);
			}
			element = new ConditionFieldHandler(defaultElement, localAeTile);
			// The default handler is passed to populate, so the listed entries are built against
			// it.
			populate(mType.getMwlDataset(), localAeTile, element);
		}
	}

	public MwlElement getElement() {
		return element;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append(s[1]);
		appendTo(result, "", false, false);
		return result.toString();
	}

	@Override
	public void appendTo(StringBuilder sb, String indent, boolean ignoreEll,
			boolean ignoreElo) {
		sb.append("\n");
		sb.append(indent);
		sb.append(s[3]);
		sb.append(size());
		sb.append(s[4]);
		// Children go one tab deeper than the header: with indent "" they are written with "\t".
		super.appendTo(sb, indent + '\t', ignoreEll, ignoreElo);

		sb.append(indent);
		sb.append(s[2]);
		// The default element is always written with both ignore flags false, whatever flags the
		// caller passed.
		element.appendTo(sb, indent + '\t', false, false);

	}

	private ConditionFieldHandler element;

	private static Logger logger9 = Logger
			.getLogger(MwlDictHandler.class.getName());

// ######################
// # Obfuscated strings #
// ######################
private static final String[] s;
static {
	String[] encoded = { "", "", "", "", "" };
	s = new String[encoded.length];
	for (int idx = 0; idx < encoded.length; idx++) {
		char[] c = encoded[idx].toCharArray();
		for (int x = 0; x < c.length; x++) {
			switch (x % 5) {
			case 0: c[x] ^= 0x70; break;
			case 1: c[x] ^= 0x42; break;
			case 2: c[x] ^= 0x60; break;
			case 3: c[x] ^= 0x71; break;
			default: c[x] ^= 0x40; break;
			}
		}
		s[idx] = new String(c).intern();
	}
}
}

/*
 * Builds a modality worklist dictionary from a configured dictionary element and prints it as an
 * indented tree, with a count line before the inherited listing.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlDictIncType;

public class MwlDictionary extends MwlElementList {
	private static Logger logger = Logger.getLogger(MwlDictionary.class.getName());
	private static final String[] strings;

	/*--- decodes the message table: ---*/
	static {
		String[] table = new String[3];
		String[] target = table;
		int slot = 0;
		String encoded = "";
		int next = -1;
		// Each pass decodes one entry into the next slot: -1, then 0, then 1 fill slots 0 to 2,
		// and the table is published after the third.
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int done;
			if (length == 1) {
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						// Each character is XORed with one of five keys chosen by its index modulo
						// 5.
						switch (pos % 5) {
						case 0:
							key = 99;
							break;
						case 1:
							key = 42;
							break;
						case 2:
							key = 24;
							break;
						case 3:
							key = 89;
							break;
						default:
							key = 55;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					done = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String decoded = new String(buffer).intern();
					int end = limit;
					switch (current) {
					case 0:
						target[slot] = decoded;
						target = table;
						slot = 2;
						encoded = "";
						next = 1;
						continue decode;
					case 1:
						target[slot] = decoded;
						strings = table;
						break decode;
					default:
						target[slot] = decoded;
						target = table;
						slot = 1;
						encoded = "";
						next = 0;
						continue decode;
					}
				}
				done = 0;
			}
		}
	}

	/**
	 * Builds an empty list; being protected, it is open only to subclasses and this package.
	 */
	protected MwlDictionary(){}
	
	/**
	 * <p>Use this public constructor to build Modality Worklist(MWL) Dictionary.</p>
	 */
	public MwlDictionary(MwlDictIncType dictionary, String offlineSchemaRef) throws SAXException{
		// Fails with SAXException whenever populate does, so no half-built dictionary is returned.
		populate(dictionary.getMwlDataset(), offlineSchemaRef, null);
	}

	@Override
	public String toString(){
		StringBuilder buff= new StringBuilder();
		buff.append(strings[2]);		
		// An empty indent with both detail flags off gives the plain form.
		this.appendTo(buff, "", false, false);
		return buff.toString();
	}
	
	@Override
	public void appendTo(StringBuilder buff, String tabs, boolean shouldShowDpi, boolean shouldShowDetails){
		buff.append("\n"); //$NON-NLS-1$
		buff.append(tabs);
		buff.append(strings[1]);
		buff.append(this.size());
		buff.append(strings[0]);
		// Entries go one tab deeper than the header, e.g. a header at "\t" lists its entries at
		// "\t\t".
		super.appendTo(buff, tabs+"\t", shouldShowDpi, shouldShowDetails); //$NON-NLS-1$
	}
}

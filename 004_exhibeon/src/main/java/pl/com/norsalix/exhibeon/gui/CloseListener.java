/*
 * Action listener that writes a debug log entry and then asks the PatientSearchPanel given at
 * construction to run its search. The log text is built once, at class load, by decode.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

class CloseListener implements ActionListener {
	PatientSearchPanel dialog;
	
	private static final String debugMessage = decode("");

	public static Logger log
		= Logger.getLogger(CloseListener.class.getName());


	public CloseListener(PatientSearchPanel dialog) {
		this.dialog = dialog;
	}

	// Decodes an obfuscated string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 38;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 5;
				break;
			default:
				key = 87;
				break;
			}
			// XOR undoes itself, so running the same five-key cycle over the output gives back the
			// input.
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	public void actionPerformed(ActionEvent e) {	
			log.debug(debugMessage);
			dialog.runSearch();
	}
}

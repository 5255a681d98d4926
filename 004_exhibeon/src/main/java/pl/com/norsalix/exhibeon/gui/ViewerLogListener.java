/*
 * A property-change listener that logs one fixed debug message through PatientSearchPanel's logger
 * on every event, ignoring the event's contents. The message is built once, at class load.
 */
package pl.com.norsalix.exhibeon.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewerLogListener implements PropertyChangeListener {

	final PatientSearchPanel viewer;
	private static final String debugMessage;

	static {
		// XOR-decodes the debug message
		char[] chs = "".toCharArray();
		// Each character is XORed with a key chosen by its index modulo 5, and the result is
		// interned.
		for (int n = 0; n < chs.length; n += 1) {
			int key;
			switch (n % 5) {
			case 0:
				key = 15;
				break;
			case 1:
				key = 40;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 67;
			}
			chs[n] = (char) (chs[n] ^ key);
		}
		debugMessage = new String(chs).intern();
	}

	ViewerLogListener(PatientSearchPanel viewer) {
		this.viewer = viewer;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		PatientSearchPanel.logger.debug(debugMessage);
	}
}

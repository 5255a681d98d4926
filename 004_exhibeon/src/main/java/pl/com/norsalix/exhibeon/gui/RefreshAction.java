/*
 * Action that stops the panel's controller, cancels a retrieve through EpcController, enables the
 * panel again and passes a name to the plugin menu, in that order.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pl.com.norsalix.exhibeon.EpcController;

class RefreshAction extends AbstractAction {

	final PatientSearchPanel panel;
	/**
	 * Filled once at class load; entry 1 goes to cancelRetrieve2 and entry 0 to the plugin menu's
	 * onName.
	 */
	private static final String[] lookupStrings;

	static {
		// decode the obfuscated string constants
		String[] encoded = {"", ""};
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0: key = 113; break;
					case 1: key = 43; break;
					case 2: key = 71; break;
					case 3: key = 119; break;
					default: key = 119; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		lookupStrings = decoded;
	}

	RefreshAction(PatientSearchPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent arg0) {
		panel.getController().stop();
		EpcController.cancelRetrieve2(lookupStrings[1]);
		panel.setEnabled(true);
		Config.getPluginMenu().onName(lookupStrings[0]);
	}

}

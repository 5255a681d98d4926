/*
 * A button listener that asks for confirmation through ConfigDialog2, then hides the owning dialog
 * and disables its confirm control. The two texts given to the confirmation are built once, when
 * the class loads.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


class CloseDialogListener implements ActionListener {

	final ConfigDialog2 owner;
	private static final String[] dialogStrings;

	static {
		// XOR-decodes the dialog texts
		String[] encoded = { "", "" };
		String[] arr = new String[2];
		// Each character is XORed with a key chosen by its index modulo 5, so the key pattern
		// repeats every five characters. The result is interned.
		for (int ord = 0; ord < encoded.length; ord += 1) {
			char[] cf = encoded[ord].toCharArray();
			for (int i = 0; i < cf.length; i += 1) {
				int key;
				switch (i % 5) {
				case 0:
					key = 85;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 41;
				}
				cf[i] = (char) (cf[i] ^ key);
			}
			arr[ord] = new String(cf).intern();
		}
		dialogStrings = arr;
	}

	CloseDialogListener(final ConfigDialog2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The second text is passed first. Hiding and disabling follow once this call returns,
		// whatever the confirmation returned.
		ConfigDialog2.showConfirmDialogFor(owner, dialogStrings[1],
				dialogStrings[0]);
		owner.setVisible(false);
		owner.setConfirmEnabled(false);
	}
}

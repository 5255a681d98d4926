/*
 * Handles a close action on a ConfigDialog: it first asks for a confirmation built from two
 * translated texts, then hides the dialog and calls setOkEnabled(false) on it.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.norsalix.exhibeon.TranslationLoader;

class DialogCloseListener implements ActionListener {
	final ConfigDialog owner;

	DialogCloseListener(final ConfigDialog owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		// The confirmation runs while the dialog is still visible; only after confirmFor returns
		// is the dialog hidden and its OK state switched off.
		ConfigDialog.confirmFor(owner, TranslationLoader.translate(strings[1]), TranslationLoader.translate(strings[0]));
		owner.setVisible(false);
		owner.setOkEnabled(false);
	}
	/**
	 * Built once at class load, with index 1 as the first text and index 0 as the second passed to
	 * confirmFor.
	 */
	private static final String[] strings = decryptStrings(new String[] { "", "" });

	// Teksty odszyfrowywane przez XOR z cyklicznym kluczem pieciznakowym
	private static String[] decryptStrings(String[] encrypted) {
		String[] result = new String[encrypted.length];
		for (int i = 0; i < encrypted.length; i++) {
			char[] chars = encrypted[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 127;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 3;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			result[i] = new String(chars).intern();
		}
		return result;
	}
}

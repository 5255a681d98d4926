/*
 * A formatted text field whose enable switch also recolours the owning search panel's modality
 * mask field. It picks one of two UIManager colour keys from STRINGS.
 */
package pl.com.norsalix.exhibeon.gui;

import javax.swing.JFormattedTextField;
import javax.swing.UIManager;

class ColoredTextField2 extends JFormattedTextField {
	final PatientSearchPanel owner;

	ColoredTextField2(PatientSearchPanel owner, AbstractFormatter formatter) {
		super(formatter);
		this.owner = owner;
	}

	/**
	 * With guard at 0, enabling paints the mask field with the colour under key 1 and returns.
	 * Disabling falls through and paints the mask field with the colour under key 0. The colour
	 * goes on the owner's mask field, not on this field.
	 */
	public void setEnabled(boolean enabled) {
		int guard = PatientSearchPanel.guard;
		JFormattedTextField field = this;
		if (guard == 0) {
			super.setEnabled(enabled);
			if (enabled) {
				PatientSearchPanel.rawModalityMaskFieldOf(this.owner).setBackground(
						UIManager.getColor(ColoredTextField2.STRINGS[1]));
				if (guard == 0) {
					return;
				}
			}

			field = PatientSearchPanel.rawModalityMaskFieldOf(this.owner);
		}

		field.setBackground(UIManager.getColor(ColoredTextField2.STRINGS[0]));
	}

	/**
	 * The two UIManager colour keys read in setEnabled: index 0 when disabled, index 1 when
	 * enabled.
	 */
	private static final String[] STRINGS = new String[] { decode(""),
			decode("") };

	// Strings are kept XOR-encoded and decoded when the class is loaded.
	private static String decode(String encoded) {
		// Each char is XORed with a key picked by position modulo 5, so index 5 reuses the index-0
		// key. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 15;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 83;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

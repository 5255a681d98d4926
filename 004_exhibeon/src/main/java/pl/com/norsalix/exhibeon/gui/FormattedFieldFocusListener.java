package pl.com.norsalix.exhibeon.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FormattedFieldFocusListener extends FocusAdapter {

	private static final String[] strings;

	static {

		strings = new String[6];

		strings[0] = "`x\t"; //$NON-NLS-1$//0

		strings[1] = "\u001e%W\f\u0018& \u0011W\u001a\u0007\u00143%"; //$NON-NLS-1$//1

		strings[2] = "[?a\u0002m!%QF:"; //$NON-NLS-1$//2

		strings[3] = "*6A\u0017\u001c| !QF:"; //$NON-NLS-1$//3

		strings[4] = "q\u0003+J\u001awy\u0019J\u0000;wq\u001d_\u0001\"u|\f"; //$NON-NLS-1$//4

		strings[5] = "\u0015<T(1\nf<c[\u0007%9@0"; //$NON-NLS-1$//5

		// XOR-decode the string table with a 5-character key
		for (int i = 0; i < strings.length; i++) {
			char[] chars = strings[i].toCharArray();

			for (int j = 0; j < chars.length; j++) {
				switch (j % 5) {
				case 0:
					chars[j] = (char) (chars[j] ^ 'M');
					break;
				case 1:
					chars[j] = (char) (chars[j] ^ '\u0006');
					break;
				case 2:
					chars[j] = (char) (chars[j] ^ 'P');
					break;
				case 3:
					chars[j] = (char) (chars[j] ^ '5');
					break;
				default:
					chars[j] = (char) (chars[j] ^ '\u001c');
					break;
				}
			}
			strings[i] = new String(chars).intern();

		}

	}

	final PatientSearchPanel owner;

	FormattedFieldFocusListener(PatientSearchPanel owner) {

		this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent e) {

		PatientSearchPanel.logger.debug(strings[4]
				+ PatientSearchPanel.rawDateMaskFieldOf(owner).getText()
				+ strings[0]
				+ PatientSearchPanel.rawDateMaskFieldOf(owner).getValue()
				+ strings[2]);

		try {

			PatientSearchPanel
					.rawDateMaskFieldOf(owner)
					.setValue(
							PatientSearchPanel.rawDateMaskFieldOf(owner)
									.getFormatter().stringToValue(
											PatientSearchPanel.rawDateMaskFieldOf(
													owner).getText()));
		} catch (Exception ee) {
			PatientSearchPanel.rawDateMaskFieldOf(owner).setValue("");

			PatientSearchPanel.logger.debug(strings[5]);

		}

		PatientSearchPanel.logger.debug(strings[3]
				+ PatientSearchPanel.rawDateMaskFieldOf(owner).getText()
				+ strings[0]
				+ PatientSearchPanel.rawDateMaskFieldOf(owner).getValue()
				+ strings[2]);
		;

	}

	@Override
	public void focusGained(FocusEvent e) {

		PatientSearchPanel.logger.debug(strings[1]
				+ PatientSearchPanel.rawDateMaskFieldOf(owner).getText()
				+ strings[0]
				+ PatientSearchPanel.rawDateMaskFieldOf(owner).getValue()
				+ strings[2]);
		;
		PatientSearchPanel.rawDateMaskFieldOf(owner).setSelectionStart(1);
		PatientSearchPanel.rawDateMaskFieldOf(owner).setSelectionEnd(3);

	}
}

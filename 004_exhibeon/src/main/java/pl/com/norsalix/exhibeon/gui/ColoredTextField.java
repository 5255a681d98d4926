/*
 * Formatted text field that, when enabled or disabled, also recolours the raw date mask field of
 * the PatientSearchPanel it was built for. The colours come from UIManager under the two keys in
 * strings, one for each state.
 */
package pl.com.norsalix.exhibeon.gui;

import javax.swing.JFormattedTextField;
import javax.swing.UIManager;

@SuppressWarnings("serial")
class ColoredTextField extends JFormattedTextField{
	final PatientSearchPanel panel;

	private static final String[] strings = { decode(""), decode("") };

	ColoredTextField(PatientSearchPanel panel, AbstractFormatter tf) {
		super(tf);
		this.panel = panel;
	}

	// Stored strings are masked by XOR with a repeating five-value sequence.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 90;
				break;
			case 1:
				mask = 67;
				break;
			case 2:
				mask = 88;
				break;
			case 3:
				mask = 76;
				break;
			default:
				mask = 124;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(enabled){
			// The colour goes to the field returned by PatientSearchPanel.rawDateMaskFieldOf,
			// which is not necessarily this component.
			PatientSearchPanel.rawDateMaskFieldOf(panel).setBackground(UIManager.getColor(strings[1]));
		} else{
			PatientSearchPanel.rawDateMaskFieldOf(panel).setBackground(UIManager.getColor(strings[0]));
		}	
	};
	
	
}

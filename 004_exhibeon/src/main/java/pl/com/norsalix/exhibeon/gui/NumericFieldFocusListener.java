/*
 * Reads and rewrites the panel's field through rawTimeToFieldOf; focus-in selects its first two
 * characters.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class NumericFieldFocusListener extends FocusAdapter {
	final PatientSearchPanel panel;
	
	NumericFieldFocusListener(PatientSearchPanel owner) {
		super();
		panel = owner;
	}

	// normalises the text to a plain integer, clearing it when it is not one
	public void focusLost(FocusEvent focusevent) {
		try {
			// Trimming and parsing turn " 07 " into "7"; empty, non-numeric or out-of-int-range
			// text throws and is cleared.
			PatientSearchPanel.rawTimeToFieldOf(panel).setValue(String.valueOf(Integer.parseInt(PatientSearchPanel.rawTimeToFieldOf(panel).getText().trim())));
		}
		catch (Exception exception) {
			PatientSearchPanel.rawTimeToFieldOf(panel).setValue("");
			return;
		}
		return;
	}

	public void focusGained(FocusEvent focusevent) {
		PatientSearchPanel.rawTimeToFieldOf(panel).setSelectionStart(0);
		PatientSearchPanel.rawTimeToFieldOf(panel).setSelectionEnd(2);
	}
}

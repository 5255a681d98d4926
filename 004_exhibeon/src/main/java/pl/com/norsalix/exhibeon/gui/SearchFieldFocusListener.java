/*
 * Keeps the owner's raw time-from field numeric when focus moves.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SearchFieldFocusListener extends FocusAdapter {
	final PatientSearchPanel owner;

	SearchFieldFocusListener(final PatientSearchPanel owner) {
		super();
		this.owner = owner;
	}

	public void focusLost(FocusEvent e) {
		try {
			// On focus loss the trimmed text is parsed as an int and written back, so " 07"
			// becomes "7"; text that does not parse clears the field.
			PatientSearchPanel.rawTimeFromFieldOf(owner).setValue(String.valueOf(Integer.parseInt(PatientSearchPanel.rawTimeFromFieldOf(owner).getText().trim())));
		} catch (Exception exc) {
			PatientSearchPanel.rawTimeFromFieldOf(owner).setValue("");
		}
	}
	
	public void focusGained(FocusEvent e) {
		// On focus gain the first two characters are selected.
		PatientSearchPanel.rawTimeFromFieldOf(owner).setSelectionStart(0);
		PatientSearchPanel.rawTimeFromFieldOf(owner).setSelectionEnd(2);
	}
}

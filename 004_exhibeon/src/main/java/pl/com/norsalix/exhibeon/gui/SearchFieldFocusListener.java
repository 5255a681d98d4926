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
			PatientSearchPanel.getNumericField(owner).setValue(String.valueOf(Integer.parseInt(PatientSearchPanel.getNumericField(owner).getText().trim())));
		} catch (Exception exc) {
			PatientSearchPanel.getNumericField(owner).setValue("");
		}
	}
	
	public void focusGained(FocusEvent e) {
		PatientSearchPanel.getNumericField(owner).setSelectionStart(0);
		PatientSearchPanel.getNumericField(owner).setSelectionEnd(2);
	}
}

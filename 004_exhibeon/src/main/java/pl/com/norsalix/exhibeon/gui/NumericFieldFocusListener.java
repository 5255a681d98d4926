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
			PatientSearchPanel.getInputField(panel).setValue(String.valueOf(Integer.parseInt(PatientSearchPanel.getInputField(panel).getText().trim())));
		}
		catch (Exception exception) {
			PatientSearchPanel.getInputField(panel).setValue("");
			return;
		}
		return;
	}

	public void focusGained(FocusEvent focusevent) {
		PatientSearchPanel.getInputField(panel).setSelectionStart(0);
		PatientSearchPanel.getInputField(panel).setSelectionEnd(2);
	}
}

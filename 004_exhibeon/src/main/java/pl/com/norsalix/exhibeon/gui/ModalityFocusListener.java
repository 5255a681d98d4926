package pl.com.norsalix.exhibeon.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;

/** Keeps the value of the second masked field valid when it loses the focus and selects it when it gets it. */
class ModalityFocusListener extends FocusAdapter {
	final PatientSearchPanel owner;

	ModalityFocusListener(PatientSearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent e) {
		JFormattedTextField f = PatientSearchPanel.rawModalityMaskFieldOf(owner);
		try {
			f.setValue(f.getFormatter().stringToValue(f.getText()));
		} catch (Exception ex) {
			f.setValue("");
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		PatientSearchPanel.rawModalityMaskFieldOf(owner).selectAll();
	}
}

package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * Listener that sets the current date on the from and to fields of the form
 * and clears the other two.
 */
class DateStampListener implements ActionListener {
	
	final PatientSearchPanel form;

	DateStampListener(PatientSearchPanel form) {
		this.form = form;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		PatientSearchPanel.applyDateCriterion(PatientSearchPanel.studyFromBoxOf(form), PatientSearchPanel.studyFromChooserOf(form), new Date());
		PatientSearchPanel.applyDateCriterion(PatientSearchPanel.studyToBoxOf(form), PatientSearchPanel.studyToChooserOf(form), new Date());
		
		PatientSearchPanel.applyTextCriterion(PatientSearchPanel.maleBoxOf(form), PatientSearchPanel.dateMaskFieldOf(form), null);
		PatientSearchPanel.applyTextCriterion(PatientSearchPanel.femaleBoxOf(form), PatientSearchPanel.modalityMaskFieldOf(form), null);
	}
}

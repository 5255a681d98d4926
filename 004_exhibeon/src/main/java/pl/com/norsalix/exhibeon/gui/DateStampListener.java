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
		PatientSearchPanel.setValues(PatientSearchPanel.getFromDate(form), PatientSearchPanel.getFromTime(form), new Date());
		PatientSearchPanel.setValues(PatientSearchPanel.getToDate(form), PatientSearchPanel.getToTime(form), new Date());
		
		PatientSearchPanel.setValues(PatientSearchPanel.getFromLabel(form), PatientSearchPanel.getFromTimeLabel(form), null);
		PatientSearchPanel.setValues(PatientSearchPanel.getToLabel(form), PatientSearchPanel.getToTimeLabel(form), null);
	}
}

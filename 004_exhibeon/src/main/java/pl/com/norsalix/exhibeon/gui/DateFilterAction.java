/*
 * Turns a day count typed into the search panel into a study-date filter. The from-date becomes
 * that many days before now, and the to-date and both text criteria are cleared by passing null.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

class DateFilterAction implements ActionListener{
	final PatientSearchPanel superobject;
	
	DateFilterAction(PatientSearchPanel superobject) {
		this.superobject = superobject;
	}
	
	@Override
	public void actionPerformed(ActionEvent actionevent) {
		try {
			String daystr = PatientSearchPanel.timeToFieldOf(superobject).getText().trim();
			if(daystr!=null && daystr.length()!=0) {
	            // A non-numeric entry throws NumberFormatException, which the catch below logs, so
	            // no criterion changes. For example, 7 gives 7 × 86,400,000 ms, so the date is one
	            // week before the current time.
	            long days = Long.parseLong(daystr);
				Date date = new Date(System.currentTimeMillis() - days * 24L * 60L * 60L * 1000L);
				
				PatientSearchPanel.applyDateCriterion(
						PatientSearchPanel.studyFromBoxOf(superobject), 
						PatientSearchPanel.studyFromChooserOf(superobject), date);
				PatientSearchPanel.applyDateCriterion(
						PatientSearchPanel.studyToBoxOf(superobject), 
						PatientSearchPanel.studyToChooserOf(superobject), null);
				PatientSearchPanel.applyTextCriterion(
						PatientSearchPanel.maleBoxOf(superobject), 
						PatientSearchPanel.dateMaskFieldOf(superobject), null);
				PatientSearchPanel.applyTextCriterion(
						PatientSearchPanel.femaleBoxOf(superobject), 
						PatientSearchPanel.modalityMaskFieldOf(superobject), null);
			}
		} catch(Exception exception) {
			PatientSearchPanel.logger.error(exception.toString());
		}
	}
}

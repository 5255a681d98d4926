/*
 * Button handler that sets both ends of the study date range to the same moment one day before
 * now. It also passes null for the two text criteria paired with the sex boxes.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

class LastDayActionListener implements ActionListener
{
	final PatientSearchPanel patientSearchPanel;
	LastDayActionListener(PatientSearchPanel patientSearchPanel)
	{
		this.patientSearchPanel = patientSearchPanel;
	}
	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls across month and year boundaries, and the time of day is kept rather
		// than reset to midnight.
		calendar.add(Calendar.DATE, -1);
		PatientSearchPanel.applyDateCriterion(PatientSearchPanel.studyFromBoxOf(patientSearchPanel), PatientSearchPanel.studyFromChooserOf(patientSearchPanel), calendar.getTime());
		PatientSearchPanel.applyDateCriterion(PatientSearchPanel.studyToBoxOf(patientSearchPanel), PatientSearchPanel.studyToChooserOf(patientSearchPanel), calendar.getTime());
		PatientSearchPanel.applyTextCriterion(PatientSearchPanel.maleBoxOf(patientSearchPanel), PatientSearchPanel.dateMaskFieldOf(patientSearchPanel), null);
		PatientSearchPanel.applyTextCriterion(PatientSearchPanel.femaleBoxOf(patientSearchPanel), PatientSearchPanel.modalityMaskFieldOf(patientSearchPanel), null);
	}
}

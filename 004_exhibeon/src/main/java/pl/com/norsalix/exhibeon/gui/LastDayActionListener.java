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
		calendar.add(Calendar.DATE, -1);
		PatientSearchPanel.setRange(PatientSearchPanel.getBirthDateFrom(patientSearchPanel), PatientSearchPanel.getBirthDateTo(patientSearchPanel), calendar.getTime());
		PatientSearchPanel.setRange(PatientSearchPanel.getStudyDateFrom(patientSearchPanel), PatientSearchPanel.getStudyDateTo(patientSearchPanel), calendar.getTime());
		PatientSearchPanel.setRange(PatientSearchPanel.getTimeFrom(patientSearchPanel), PatientSearchPanel.getTimeTo(patientSearchPanel), null);
		PatientSearchPanel.setRange(PatientSearchPanel.getExtraFrom(patientSearchPanel), PatientSearchPanel.getExtraTo(patientSearchPanel), null);
	}
}

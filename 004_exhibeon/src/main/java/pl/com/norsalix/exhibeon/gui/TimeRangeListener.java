/*
 * Turns a number of hours typed into the time field into a study search that starts that many
 * hours before now and has no end date. A count larger than the current hour of day is cut down to
 * that hour, so the range never reaches back past the start of today. In that case the text
 * criterion gets a fixed default instead of the formatted time.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;

class TimeRangeListener implements ActionListener
{
	final PatientSearchPanel patientSearchPanel;
	/**
	 * Unmasked once at class load by XOR with a five-value key chosen by character position mod 5.
	 */
	private static final String defaultText;
	static
	{
		char[] tempChars = "".toCharArray();
		int i;
		for(i=0; i<tempChars.length; i++)
		{
			switch(i%5)
			{
			case 0:
				tempChars[i] ^= 1;
				break;
			case 1:
				tempChars[i] ^= 110;
				break;
			case 2:
				tempChars[i] ^= 103;
				break;
			case 3:
				tempChars[i] ^= 38;
				break;
			case 4:
				tempChars[i] ^= 15;
				break;
			}
		}
		defaultText = new String(tempChars).intern();
	}
	TimeRangeListener(PatientSearchPanel patientSearchPanel)
	{
		this.patientSearchPanel = patientSearchPanel;
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		int guard = PatientSearchPanel.guard;
		boolean outOfRange;
		final String patientIDValue = PatientSearchPanel.timeFromFieldOf(patientSearchPanel).getText().trim();
		if(guard==0)
		{
			if (patientIDValue == null)
			{
				return;
			}
			// Long.parseLong below throws NumberFormatException for any non-numeric text, and for
			// blank text when guard is nonzero.
			if (patientIDValue.length() == 0)
			{
				return;
			}
		}
		long currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		long hours = Long.parseLong(patientIDValue);
		// Equivalent to hours > currentHour. At 14:20, input 20 is clamped to 14 and gives 00:20
		// today, while input 3 is kept and gives 11:20.
		outOfRange = hours < currentHour ? false
									 : currentHour < hours;
		if (outOfRange)
		{
			hours = currentHour;
		}
		// Multiplies hours by 3,600,000 ms; for example, 14 hours is 50,400,000 ms back from now.
		Date time = new Date(System.currentTimeMillis() - hours * 3600L * 1000);
		String timeString = AppUtilities.shortTimeFormat.format(time);
		// When guard is nonzero, the panel's criteria are left untouched.
		if(guard==0)
		{
			timeString=!( outOfRange )?(timeString):(defaultText);
			PatientSearchPanel.applyDateCriterion(PatientSearchPanel.studyFromBoxOf(patientSearchPanel), PatientSearchPanel.studyFromChooserOf(patientSearchPanel),time);
			PatientSearchPanel.applyDateCriterion(PatientSearchPanel.studyToBoxOf(patientSearchPanel), PatientSearchPanel.studyToChooserOf(patientSearchPanel),null);
			PatientSearchPanel.applyTextCriterion(PatientSearchPanel.maleBoxOf(patientSearchPanel), PatientSearchPanel.dateMaskFieldOf(patientSearchPanel),timeString);
			PatientSearchPanel.applyTextCriterion(PatientSearchPanel.femaleBoxOf(patientSearchPanel), PatientSearchPanel.modalityMaskFieldOf(patientSearchPanel),null);
		}
	}
}

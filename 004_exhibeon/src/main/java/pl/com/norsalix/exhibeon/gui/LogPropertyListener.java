/*
 * Writes one fixed debug message through PatientSearchPanel's shared logger on each property
 * change, whatever the event carries.
 */
package pl.com.norsalix.exhibeon.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LogPropertyListener implements PropertyChangeListener
{
	private static final String message = decode("");

	LogPropertyListener(PatientSearchPanel patientsearchpanel){super();this.searchPanel=patientsearchpanel;}

	@Override
	public void propertyChange(final PropertyChangeEvent arg0) {
		PatientSearchPanel.logger.debug(message);
	}
	
	final PatientSearchPanel searchPanel;

	/**
	 * XOR-decodes a stored string.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++)
		{
			int key;
			// The key cycles through five values by character position.
			switch (k % 5)
			{
				case 0: key = 119; break;
				case 1: key = 62; break;
				case 2: key = 16; break;
				case 3: key = 62; break;
				default: key = 80; break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		return new String(chars).intern();
	}
}

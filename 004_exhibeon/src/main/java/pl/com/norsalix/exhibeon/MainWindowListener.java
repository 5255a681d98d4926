/*
 * Ties the main window's lifecycle to the application: closing the window exits through Config,
 * and opening it puts keyboard focus in the patient name field.
 */
package pl.com.norsalix.exhibeon;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowListener extends WindowAdapter {
	MainWindowListener(Config mainApplication) {
		owner = mainApplication;
	}

	final Config owner;

	@Override
	public void windowClosing(WindowEvent e) {
		Config.exitApplication();
	}

	@Override
	public void windowOpened(WindowEvent e) {
		Config.mainPanel.getPatientNameField().requestFocusInWindow();
	}
}

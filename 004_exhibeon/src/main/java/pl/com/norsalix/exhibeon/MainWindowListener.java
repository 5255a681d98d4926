package pl.com.norsalix.exhibeon;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowListener extends WindowAdapter {
	MainWindowListener(MainApplication mainApplication) {
		owner = mainApplication;
	}

	final MainApplication owner;

	@Override
	public void windowClosing(WindowEvent e) {
		MainApplication.exitApplication();
	}

	@Override
	public void windowOpened(WindowEvent e) {
		MainApplication.mainPanel.getFocusTarget().requestFocusInWindow();
	}
}

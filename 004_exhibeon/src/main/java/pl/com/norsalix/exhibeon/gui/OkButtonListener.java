package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The OK button of the settings dialog: asks whether to keep the changes. */
class OkButtonListener implements ActionListener {
	final ConfigDialog dialog;

	OkButtonListener(ConfigDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		ConfigDialog.confirmFor(dialog, "", "");
	}
}

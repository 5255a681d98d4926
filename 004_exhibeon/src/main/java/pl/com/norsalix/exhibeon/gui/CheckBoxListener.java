package pl.com.norsalix.exhibeon.gui;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes the state of a check box on as the default checked state
 */
class CheckBoxListener implements ChangeListener {
	final ExhibitSettingsPanel owner;
	CheckBoxListener(ExhibitSettingsPanel owner2) {
		owner = owner2;
	}

	public void stateChanged(ChangeEvent arg0) {
		ExhibitSettingsPanel.setCheckedByDefault(((JCheckBox) arg0.getSource()).isSelected());
	}
}

package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Moves one step forward, five with SHIFT (the twin of {@link StepAction}). */
@SuppressWarnings("serial")
class NextItemAction extends AbstractAction {
	final PatientSearchPanel owner;

	NextItemAction(PatientSearchPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.getPresets().getSelectedCell().scroll((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0 ? 5 : 1);
	}
}

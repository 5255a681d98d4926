package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Przesuwa o krok wstecz, z wciśniętym SHIFT o pięć kroków.
 */
class StepAction extends AbstractAction {

    final PatientSearchPanel owner;

    StepAction(PatientSearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ((e.getModifiers() & 1) != 0) // SHIFT
        {
            owner.getPresets().getSelectedCell().scroll(-5);
        } // wstecz
        else {

            owner.getPresets().getSelectedCell().scroll(-1);
        }

    }
}

/*
 * Each time the action fires, calls refreshViews on the presets object obtained from the
 * PatientSearchPanel given at construction.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TriggerAction
extends AbstractAction {
    final PatientSearchPanel searchPanel;

    TriggerAction(PatientSearchPanel patientSearchPanel) {
        this.searchPanel = patientSearchPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.searchPanel.getPresets().refreshViews();
    }
}

/*
 * Keeps the search panel's dependent controls in step with four checkboxes. An action event whose
 * command matches one box enables or disables that box's linked controls to match the box's
 * selected state. One listener serves all four boxes and tells them apart by action command.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxEnablerListener implements ActionListener {
    final PatientSearchPanel owner;

    CheckboxEnablerListener(PatientSearchPanel owner1) {
        owner = owner1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With guard at 0 every box is tested in turn. Otherwise only the study-from comparison is
        // made, and the final block acts on that result.
        int mode = PatientSearchPanel.guard;
    	boolean p;
        String cmd = e.getActionCommand();
        	
        // p is overwritten before each later test, so each if acts only on the comparison made
        // just before it.
        p=cmd.equals(PatientSearchPanel.studyFromBoxOf(owner).getActionCommand());
        if (mode == 0) {
        	if(p) {
        		 PatientSearchPanel.studyFromChooserOf(owner).setEnabled(PatientSearchPanel.studyFromBoxOf(owner).isSelected());
                 PatientSearchPanel.maleBoxOf(owner).setEnabled(PatientSearchPanel.studyFromBoxOf(owner).isSelected());
        	}
            
        	p=cmd.equals(PatientSearchPanel.studyToBoxOf(owner).getActionCommand());
        }
        if (mode == 0) {
        	if(p) {
        		PatientSearchPanel.studyToChooserOf(owner).setEnabled(PatientSearchPanel.studyToBoxOf(owner).isSelected());
                PatientSearchPanel.femaleBoxOf(owner).setEnabled(PatientSearchPanel.studyToBoxOf(owner).isSelected());
			}
            
        	p=cmd.equals(PatientSearchPanel.maleBoxOf(owner).getActionCommand());
        }
        if (mode == 0) {
        	if(p) {
        		  PatientSearchPanel.dateMaskFieldOf(owner).setEnabled(PatientSearchPanel.maleBoxOf(owner).isSelected());
			}
          
        	p=cmd.equals(PatientSearchPanel.femaleBoxOf(owner).getActionCommand());
        }
        if(p) {
        	PatientSearchPanel.modalityMaskFieldOf(owner).setEnabled(PatientSearchPanel.femaleBoxOf(owner).isSelected());
        }
    }
}

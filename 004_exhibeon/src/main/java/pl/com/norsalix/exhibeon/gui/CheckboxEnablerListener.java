package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxEnablerListener implements ActionListener {
    final PatientSearchPanel owner;

    private CheckboxEnablerListener(PatientSearchPanel owner1) {
        owner = owner1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int mode = PatientSearchPanel.mode;
    	boolean p;
        String cmd = e.getActionCommand();
        	
        p=cmd.equals(owner.cbPatient.getActionCommand());
        if (mode == 0) {
        	if(p) {
        		 owner.tfPatient.setEnabled(owner.cbPatient.isSelected());
                 owner.cbABN.setEnabled(owner.cbPatient.isSelected());
        	}
            
        	p=cmd.equals(owner.cbStudy.getActionCommand());
        }
        if (mode == 0) {
        	if(p) {
        		owner.tfStudy.setEnabled(owner.cbStudy.isSelected());
                owner.cbSeries.setEnabled(owner.cbStudy.isSelected());
			}
            
        	p=cmd.equals(owner.cbABN.getActionCommand());
        }
        if (mode == 0) {
        	if(p) {
        		  owner.tfABN.setEnabled(owner.cbABN.isSelected());
			}
          
        	p=cmd.equals(owner.cbSeries.getActionCommand());
        }
        if(p) {
        	owner.tfSeries.setEnabled(owner.cbSeries.isSelected());
        }
    }
}

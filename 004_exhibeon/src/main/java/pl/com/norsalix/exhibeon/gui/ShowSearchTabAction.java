/*
 * Runs the search-tab shortcut by mapping the machine config's shortcut behaviour through
 * SearchTabKeyMap.ordinalMap and calling ShowTab.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pl.com.norsalix.exhibeon.MachineConfigHolder;
import pl.com.norsalix.exhibeon.plugins.ShowTab;

class ShowSearchTabAction extends AbstractAction {

	final PatientSearchPanel owner;

	ShowSearchTabAction(final PatientSearchPanel patientSearchPanel) {
		owner = patientSearchPanel;
	}

	public void actionPerformed(ActionEvent e) {
		int guard = PatientSearchPanel.guard;
		// Mapped value 1 moves focus to the first field, 2 selects the field's contents, and any
		// other value falls through to the select-all after the switch.
		switch (SearchTabKeyMap.ordinalMap[MachineConfigHolder.getMachineConfig().getSearchTabShortCutKeyBehaviour().ordinal()]) {
			case 1 :
				new ShowTab().focusFirstField();
				if (guard == 0)
					return;
				new ShowTab().selectAllInField();
				break;
			case 2 :
				new ShowTab().selectAllInField();
				if (guard == 0)
					return;
				break;
			default :
				break;
		}
		new ShowTab().selectAllInField();
	}

}

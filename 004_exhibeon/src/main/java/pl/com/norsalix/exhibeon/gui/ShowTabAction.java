/*
 * Swing action that, on each invocation, creates a new ShowTab and selects its tab at index 1;
 * neither the event nor the stored panel is used.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pl.com.norsalix.exhibeon.plugins.ShowTab;

class ShowTabAction extends AbstractAction {
	final PatientSearchPanel panel;

	ShowTabAction(PatientSearchPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ShowTab showTab = new ShowTab();
		showTab.selectTab(1);
	}

}

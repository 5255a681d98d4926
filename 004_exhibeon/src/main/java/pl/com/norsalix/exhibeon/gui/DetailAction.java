/*
 * Toggles the detail annotations of the panel's selected view, then refreshes that view's
 * annotations so the change is shown.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DetailAction extends AbstractAction {

	final PatientSearchPanel panel;

	DetailAction(PatientSearchPanel panel) {
			this.panel = panel;
	}

	public void actionPerformed(ActionEvent arg0) {
			
			ImagePanel2 view = panel.getPresets().getSelectedView();
			view.getAnnotationPanel().toggleDetails();
			view.getAnnotationPanel().refreshAnnotations(view);
	}

}

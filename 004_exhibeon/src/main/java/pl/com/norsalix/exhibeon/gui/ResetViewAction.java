/*
 * Action that resets the first view of the search panel's presets, cast to ImagePanel2. Repaint
 * requests are ignored during the reset, and one repaint follows it.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetViewAction extends AbstractAction {
	final PatientSearchPanel dialog;
	
	ResetViewAction(PatientSearchPanel dialog) {
		super();
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent a) {
		dialog.getPresets().setIgnoreRepaint(true);
		((ImagePanel2) dialog.getPresets().getAllViews().get(0)).reset();
		dialog.getPresets().setIgnoreRepaint(false);
		dialog.getPresets().repaint();
	}
}

/*
 * Swing action that removes the panel's overlay, or its first child when no overlay is recorded,
 * then clears the reference and repaints.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearOverlayAction extends AbstractAction {
	ClearOverlayAction(ContainerPanel p)
	{
		panel = p;
	}
	final ContainerPanel panel;
	public void actionPerformed(ActionEvent e) {
		if (panel.getComponentCount() > 0)
		{
			if (panel.overlay == null)
				panel.remove(0);
			else
				panel.remove(panel.overlay);
		}
		panel.overlay= null;
		panel.repaint();
	}
}

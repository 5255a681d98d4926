/*
 * A Swing action that empties the owning ContainerPanel, sets its selected field to null and
 * repaints it.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAction2 extends AbstractAction {

	final ContainerPanel owner;

	ClearAction2(final ContainerPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.removeAll();
		owner.selected = null;
		owner.repaint();
	}
}

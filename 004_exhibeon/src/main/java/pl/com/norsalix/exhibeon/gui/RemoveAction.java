/*
 * Removes the active page from the owner, or its first child when no page is active. After
 * removing the active page, the first remaining page becomes the active, selected one; when none
 * was active, none becomes active.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pl.com.norsalix.exhibeon.AnnotationShape;

class RemoveAction extends AbstractAction {
	
	final PageContainer owner;
	
	RemoveAction(PageContainer owner2){
		owner = owner2;
	}
	
	public void actionPerformed(ActionEvent arg0) {
		
		if (owner.getComponentCount() > 0) {
			if (owner.activePage == null) {
				owner.remove(0);
			} else {
				owner.remove(owner.activePage);
				if (owner.getComponentCount() > 0) {
					owner.activePage = (AnnotationShape) owner.getComponent(0);
					owner.activePage.setSelected(true);
				}
			}
		}
		owner.repaint();
	}
}

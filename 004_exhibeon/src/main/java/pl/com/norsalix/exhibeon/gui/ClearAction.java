/*
 * Swing action that empties the owning PageContainer of all child components and repaints it, so
 * the removal shows at once.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAction extends AbstractAction {

    final PageContainer owner;

    ClearAction(PageContainer owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.removeAll();
        owner.repaint();
    }
}

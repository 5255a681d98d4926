/*
 * Sets the static CheckBoxPanel.selectedName to the name given at construction each time its check
 * box fires an action, so the most recent click wins across all panels.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionListener
implements ActionListener {
    private String value;
    final CheckBoxPanel panel;

    public SelectionListener(CheckBoxPanel checkBoxPanel, String value) {
        this.panel = checkBoxPanel;
        this.value = value;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CheckBoxPanel.selectedName = this.value;
    }
}

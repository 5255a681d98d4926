/*
 * Listener that answers any action event by calling ConfigDialog2.showConfirmDialogFor with the
 * stored dialog and two empty strings.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {

    final ConfigDialog2 controller;

    ActionForwarder(ConfigDialog2 dialog) {
        controller = dialog;
    }

    public void actionPerformed(ActionEvent aEvt) {
        ConfigDialog2.showConfirmDialogFor(controller, "", "");
    }
}

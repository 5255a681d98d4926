/*
 * Disposes the dialog held by the given MainFrame when the action fires, reading the frame's
 * dialog field at event time.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener2 implements ActionListener 
{

    final MainFrame frame;

    CloseListener2(MainFrame j) 
    {
        frame = j;
    }

    @Override
    public void actionPerformed(ActionEvent e) 
    {
        frame.dialog.dispose();
    }

}

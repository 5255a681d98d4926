/*
 * Hides, without disposing, the window containing the given settings panel when the action fires;
 * the window is found at event time, so the panel must be inside one by then.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

class HideDialogAction extends AbstractAction
{
    final ExhibitSettingsPanel settingsPanel;

    HideDialogAction(ExhibitSettingsPanel exhibitSettingsPanel)
    {
        super();
        settingsPanel=exhibitSettingsPanel;
    }


    @Override
    public void actionPerformed(ActionEvent e)
    {
        SwingUtilities.getWindowAncestor(settingsPanel).setVisible(false);
    }


}

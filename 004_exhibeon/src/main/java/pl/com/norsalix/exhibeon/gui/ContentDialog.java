/*
 * Builds a resizable dialog, owned by the main frame, that holds one ExhibitSettingsPanel whose
 * confirm button is the default button, so Enter presses it.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JDialog;

public class ContentDialog extends JDialog {

    public ContentDialog(Frame mainFrame) {
        super(mainFrame);
        ExhibitSettingsPanel esp = new ExhibitSettingsPanel(this);

        setLayout(new GridLayout(1, 1));
        add(esp);
        pack();
        esp.getConfirmButton().requestFocusInWindow();
        getRootPane().setDefaultButton(esp.getConfirmButton());
        setMinimumSize(new Dimension(400, 300));
        setResizable(true);
        validate();
    }
    /**
     * Static, so the flag is shared by every ContentDialog and getVisible reports the most recent
     * setVisible call made on any of them.
     */
    private static boolean visible;

    @Override
    public void setVisible(boolean show) {
        super.setVisible(show);
        visible = show;
    }
    
    public static boolean getVisible(){
        return visible;    
    }
}

package pl.com.norsalix.exhibeon.gui.domComponents;

import javax.swing.JToggleButton;

/**
 * Toggle button that also holds the name of the menu it activates.
 */
public class JToggleButtonExt extends JToggleButton {

    private static final long serialVersionUID = 1L;

    String activatedMenuName;

    public String getActivatedMenuName() {
        return activatedMenuName;
    }

    public JToggleButtonExt(String name, String menuName) {
        super(name);
        activatedMenuName = menuName;

    }

    
}

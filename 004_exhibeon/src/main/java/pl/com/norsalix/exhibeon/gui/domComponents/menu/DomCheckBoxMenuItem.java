/*
 * A check-box menu item built from an XML element: setup is delegated to DomMenuItemTools, action
 * listeners are attached through the generic listener hook, and it reports itself as toggleable.
 */
package pl.com.norsalix.exhibeon.gui.domComponents.menu;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.JCheckBoxMenuItem;

import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.gui.domComponents.DomComponent;

public class DomCheckBoxMenuItem extends JCheckBoxMenuItem implements DomComponent {

    @Override
    public void configureDom(Element domDefinition) {
        DomMenuItemTools.configureItem(this, domDefinition);
    }

    @Override
    public void setDefaultListener(EventListener listener) {
        this.addActionListener((ActionListener) listener);
    }

    @Override
    public boolean isToggable() {
        return true;
    }

    @Override
    public void setPreferredSize(int width, int height) {
        // Wraps the two ints in a Dimension so callers of the interface need not build one.
        super.setPreferredSize(new Dimension(width, height));
    }

    @Override
    public void updateComponentContent() {
    }
}

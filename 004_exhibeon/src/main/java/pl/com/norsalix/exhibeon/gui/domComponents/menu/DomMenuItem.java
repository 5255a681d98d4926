/*
 * A plain menu item configured from XML through DomMenuItemTools; it accepts an action listener,
 * reports itself as not toggleable and ignores preferred-size requests.
 */
package pl.com.norsalix.exhibeon.gui.domComponents.menu;

import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.JMenuItem;

import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.gui.domComponents.DomComponent;

public class DomMenuItem extends JMenuItem implements DomComponent {

    @Override
    public void configureDom(Element domDefinition) {
        DomMenuItemTools.configureItem(this, domDefinition);
    }

    @Override
    public void setDefaultListener(EventListener listener) {
        // The listener must be an ActionListener, otherwise the cast throws ClassCastException.
        this.addActionListener((ActionListener) listener);
    }

    @Override
    public boolean isToggable() {
        return false;
    }

    @Override
    public void updateComponentContent() {
    }

    @Override
    public void setPreferredSize(int width, int height) {
    }
}

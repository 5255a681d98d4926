/*
 * A Swing push button set up from a DOM element through DomTools; it never reports itself
 * toggleable and has no content to refresh.
 */
package pl.com.norsalix.exhibeon.gui.domComponents;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.JButton;

import org.w3c.dom.Element;

public class DomButton extends JButton implements DomComponent {

    @Override
    public void configureDom(Element element) {
        DomTools.setDomButtonProp(element, this);
    }

    @Override
    public void setDefaultListener(EventListener listener) {
        // The cast throws ClassCastException unless the listener passed in is an ActionListener.
        this.addActionListener((ActionListener) listener);
    }

    @Override
    public boolean isToggable() {
        return false;
    }

    @Override
    public void updateComponentContent() {
        // Nothing to do here
    }

    @Override
    public void setPreferredSize(int width, int height) {
        Dimension dim = new Dimension(width, height);
        // Width and height become both the maximum and preferred size, so layouts that respect the
        // maximum will not stretch the button.
        super.setMaximumSize(dim);
        super.setPreferredSize(dim);
    }
}

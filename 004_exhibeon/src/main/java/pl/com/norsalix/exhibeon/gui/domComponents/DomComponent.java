/*
 * Contract for Swing components set up from a DOM element, exposing name, action command, default
 * listener, toggle flag, content refresh and sizing.
 */
package pl.com.norsalix.exhibeon.gui.domComponents;

import java.util.EventListener;

import org.w3c.dom.Element;

public interface DomComponent {

    void configureDom(Element element);

    String getName();

    String getActionCommand();

    void setDefaultListener(EventListener listener);

    boolean isToggable();

    void updateComponentContent();
    
    void setPreferredSize(int width, int height);
}

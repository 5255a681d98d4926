/*
 * Looks up a Swing component by name ("-" when no value is given), making it visible on execute
 * and hidden on undo. The named component must exist and be a JComponent for the cast to succeed.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import javax.swing.JComponent;

import pl.com.norsalix.exhibeon.XmlSetting;

public class ShowHideObject implements Plugin {

    @Override
    public void execute(XmlSetting parameters) {
        String objectName = (parameters.values.length > 0 ? parameters.values[0] : "-");
        JComponent c = (JComponent) Config.componentManager.getComponentByName(objectName);
        c.setVisible(true);
    }

    @Override
    public void undo(XmlSetting parameters) {
        String objectName = (parameters.values.length > 0 ? parameters.values[0] : "-");
        JComponent c = (JComponent) Config.componentManager.getComponentByName(objectName);
        c.setVisible(false);
    }
}

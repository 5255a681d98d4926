package pl.com.norsalix.exhibeon.plugins;

import javax.swing.JComponent;

import pl.com.norsalix.exhibeon.MainApplication;
import pl.com.norsalix.exhibeon.XmlSetting;

public class ShowHideObject implements Plugin {

    @Override
    public void execute(XmlSetting parameters) {
        String objectName = (parameters.values.length > 0 ? parameters.values[0] : "-");
        JComponent c = (JComponent) MainApplication.componentManager.getComponentByName(objectName);
        c.setVisible(true);
    }

    @Override
    public void undo(XmlSetting parameters) {
        String objectName = (parameters.values.length > 0 ? parameters.values[0] : "-");
        JComponent c = (JComponent) MainApplication.componentManager.getComponentByName(objectName);
        c.setVisible(false);
    }
}

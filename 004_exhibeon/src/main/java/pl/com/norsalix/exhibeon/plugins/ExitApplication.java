/*
 * Plugin that shuts the application down through Config when executed; its undo does nothing.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.XmlSetting;

/**
 * <p><b>Exit Application</b> plugin</p>
 */
public class ExitApplication implements Plugin {

    public static Logger log = Logger.getLogger(ExitApplication.class.getName());

    @Override
    public void execute(XmlSetting c) {
        Config.exitApplication();
    }

    @Override
    public void undo(XmlSetting c) {
    }
}

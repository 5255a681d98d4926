package pl.com.norsalix.exhibeon.plugins;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.MainApplication;
import pl.com.norsalix.exhibeon.XmlSetting;

/**
 * <p><b>Exit Application</b> plugin</p>
 */
public class ExitApplication implements Plugin {

    public static Logger log = Logger.getLogger(ExitApplication.class.getName());

    @Override
    public void execute(XmlSetting c) {
        MainApplication.exitApplication();
    }

    @Override
    public void updateState(XmlSetting c) {
    }
}

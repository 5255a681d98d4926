/*
 * Configures the checker for Exhibeon 2. The constructor writes the Exhibeon 2 names, paths and
 * property keys into the shared static settings and sets up log4j output to the console and to a
 * rolling start.log in the config directory. It then replaces the JNLP URL when one is given and
 * finally derives the dependent paths through updateSettings. Because the settings are static,
 * constructing one changes them for every checker.
 */
package pl.com.norsalix.exhibeon.update;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Version checker configured with the Exhibeon 2 settings.
 *
 */
public class Ex2CheckUpdateSystem extends ExCheckUpdateSystem {

    private static final Logger LOGGER = Logger.getLogger(Ex2CheckUpdateSystem.class.getName());

    /**
     * An IOException raised during setup is logged and not rethrown, so the instance is still
     * returned.
     */
    public Ex2CheckUpdateSystem(ExCheckUpdate exChecker, String jnlpUrl) {
        super(exChecker);
        try {
            setConfigExh2(jnlpUrl);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);

        }

    }

    private void setConfigExh2(String jnlpUrl) throws IOException {
        // getResourceFileUrl searches these in this order, so a file at the classpath root wins
        // over the same name under resources/.
        String[] resourcePaths = new String[]{"", "resources/lnk/", "resources/ico/", "resources/"};

        EXHIBEON_NEW_SHORTCUT_NAME = "Exhibeon-2";
        ArrayList<String> exhibeon_old_shorcut_names = new ArrayList<>();
        exhibeon_old_shorcut_names.add("Exhibeon.lnk");
        exhibeon_old_shorcut_names.add("Exhibeon 2.lnk");
        EXHIBEON_OLD_SHORTCUT_NAMES = exhibeon_old_shorcut_names;
                
        // This must be assigned before the log file path below, which is built from it.
        VERSION_CONFIG_RELATIVE_PATH = "/Exhibeon";
        VERSION_CONFIG_FILE_NAME = "filter.properties";
        VERSION_PROP_KEY = "appVersionDetailed";

        ExCheckUpdateSystem.resourcePaths = resourcePaths;
        nameDesktop = "Desktop";        
                        
        VERSION_KEY_NAME ="version";
        
        relativePathICO = "\\Exhibeon\\";
        ICON_FILE_NAME = "Ex.ico";        

        /**
         * INIT logs
         */
        BasicConfigurator.configure();
        try {
            BasicConfigurator.configure(new RollingFileAppender(new PatternLayout("%d{yyyy.MM.dd HH:mm:ss.SSS} [%p] %t (%c{1}.java:%L) - %m%n"), ExCheckUpdateSystem.USER_HOME + ExCheckUpdateSystem.VERSION_CONFIG_RELATIVE_PATH + "/start.log"));
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        // A null argument keeps the value read from the jnlp.href system property.
        if (jnlpUrl != null) {
            ExCheckUpdateSystem.exhJnlpUrl = jnlpUrl;
        }
        // update relative url's
        updateSettings();

    }
}

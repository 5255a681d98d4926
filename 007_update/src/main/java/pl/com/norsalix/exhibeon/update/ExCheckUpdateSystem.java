/*
 * Decides whether the installation is current. It compares the version from the JNLP system
 * property with the bundled config resource, the config file in the user's home directory and the
 * text of the desktop shortcut, then checks that the shortcut contains the JNLP URL.
 * executeTemplate stops at the first mismatch and returns the factory's need-update updater; it
 * returns the actual updater only when every check passes. updateSettings must run first, because
 * these checks read the shortcut path, version tags and home file path that it derives.
 */
package pl.com.norsalix.exhibeon.update;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.update.updater.ExhUpdater;
import pl.com.norsalix.exhibeon.update.updater.ExhUpdaterFactory;

/**
 * Compares the JNLP, resource, home config and shortcut versions and returns
 * the matching updater from the ExhUpdaterFactory.
 *
 */
public class ExCheckUpdateSystem extends AbstractExCheckUpdate {

    /**
     * Protected constructor. Subclasses such as Ex2CheckUpdateSystem call it and then fill the
     * static settings.
     */
    protected ExCheckUpdateSystem(ExCheckUpdate exChecker) {
        super(exChecker);
    }
    private static final Logger LOGGER = Logger.getLogger(ExCheckUpdateSystem.class.getName());
    private static String error = "";

    /**
     * Updates relative path to ensure that all variables have correct values
     * regardless of subclass changes.
     */
    protected void updateSettings() {
        // With home "/home/u" and nameDesktop "Desktop" this gives "/home/u/Desktop".
        // relativePathICO is appended as it is, separators included.
        pathLNK = USER_HOME + "/" + nameDesktop;
        pathICO = USER_HOME + relativePathICO;
        
        // With VERSION_KEY_NAME set to "version" the tags are "<version>" and "</version>".
        VERSION_KEY = "<" + VERSION_KEY_NAME + ">";
        VERSION_KEY_CLOSE = "</" + VERSION_KEY_NAME + ">";
        
        
        // "/Exhibeon" plus "filter.properties" gives "/Exhibeon/filter.properties", which is later
        // prefixed with USER_HOME.
        versionConfigRelativeFilePath = VERSION_CONFIG_RELATIVE_PATH + "/" + VERSION_CONFIG_FILE_NAME;
    }

    public String getErrorMessage() {
        return super.error;
    }
    /**
     * Read on each executeTemplate call, so a factory set through the setter takes effect on the
     * next check.
     */
    private ExhUpdaterFactory updaterFactory = new ExhUpdaterFactory();

    public ExhUpdaterFactory getUpdaterFactory() {
        return updaterFactory;
    }

    public void setUpdaterFactory(ExhUpdaterFactory updaterFactory) {
        this.updaterFactory = updaterFactory;
    }

    /**
     * For example "/home/u/Desktop/Exhibeon-2.lnk" with the Exhibeon 2 settings.
     */
    public String getShortcutAbsolutePath() {
        return pathLNK + "/" + EXHIBEON_NEW_SHORTCUT_NAME + ".lnk";
    }
    public String getHomeVersionFileAbsolutePath() {
        return getHomeVersionPath() + "/" + VERSION_CONFIG_FILE_NAME;
    }
    

    /**
     * Compares version and the jar version
     *
     * @return true if both versions are not null and are equal.
     */
    public static boolean compareVersion(String jnlpVersion, String jarVersion) {
        // Matching ignores case, so "2.0A" equals "2.0a". A null on either side counts as a
        // mismatch, which makes a missing file lead to the update path.
        if ((jarVersion == null)
            || (jnlpVersion == null)
            || !jarVersion.equalsIgnoreCase(jnlpVersion)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Gets version from properties file located in user home.
     *
     * @return the version string or null if there is no home version file
     * @throws IOException
     * @throws FileNotFoundException
     */
    private String getVersionFromLocalConfigFile() throws IOException, FileNotFoundException {
        File versionConfigFile = getVersionConfigFileIfExists();
        if (versionConfigFile == null) {
            return null;
        }
        Properties versionProp = readPropertyFile(versionConfigFile);
        // Null if the home file lacks the key, which compareVersion then treats as a mismatch.
        String localVersion = versionProp.getProperty(VERSION_PROP_KEY);
        return localVersion;
    }

    /**
     * Reads the whole file as characters, keeps only those with codes 34 to 126, and returns the
     * text between the first "<version>" and the last "</version>". For example,
     * "<version>2.1</version>" yields "2.1". Returns null when the opening tag is absent.
     */
    public String getExVersionFromShortcut(File stc) throws IOException {
        String version = null;
        BufferedReader br = null;
        String lc = "";
        // A missing file has length 0 and the open fails. The error is logged, the buffer stays
        // empty and the method returns null.
        int size = (int) stc.length();
        char[] buff = new char[size];

        try {
            br = new BufferedReader(new FileReader(stc));
            br.read(buff);
            br.close();
        } catch (Exception e) {
            LOGGER.error("Error reading version from shortcut: " + e.getMessage());
        }
        for (int i = 0; i < buff.length; i++) {
            // Spaces, '!' and control characters are dropped before the tags are searched for.
            if (buff[i] > 33 && buff[i] < 127) {
                lc += buff[i++];
            }
        }
        if (lc.contains(VERSION_KEY)) {
            int start = lc.indexOf(VERSION_KEY) + VERSION_KEY.length();
            int end = lc.lastIndexOf(VERSION_KEY_CLOSE);            
            version = lc.substring(start, end);
        }
        return version;
    }

    @Override
    public ExhUpdater executeTemplate() throws IOException, InterruptedException {

        if(LOGGER.isInfoEnabled()) {
            LOGGER.info("Version in JNLP file: " + JNLP_VERSION);
        }
        
        // The bundled resource version is the reference that every other version is compared with.
        String jarVersion = getVersionFromResourceFile();

        // First check: a missing or differing JNLP version sends control straight to the
        // need-update updater.
        if (!compareVersion(JNLP_VERSION, jarVersion)) {
            LOGGER.warn("JNLP version differs from jar version");
        } else {
            // Reached only when the JNLP and jar versions agree; the home config version is
            // checked next.
            String userHomeVersion = getVersionFromLocalConfigFile();

            if (!compareVersion(userHomeVersion, jarVersion)) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("userHomeVersion differs from jar version");
                }
            } else {
                // Third check, reached when the home version matches: the version embedded in the
                // desktop shortcut.
                String shortcutVersion = getShortcutVersion();

                if (!compareVersion(shortcutVersion, jarVersion)) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("shortcutVersion differs from jar version");
                    }
                } else if (!isShortcutContainsJnlpName()) {
                    if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("jnlp url in shortcut differs from jnl url");
                }
                } else{
                    // The only path that returns the actual updater, reached when all four checks
                    // pass.
                    return updaterFactory.getActualUpdater();
                }
            }
        }
        // Every failed check falls through to this line.
        return updaterFactory.getNeedUpdateUpdater();
    }

    /**
     * Uses the same printable-character filter as getExVersionFromShortcut, so the URL is matched
     * against text with spaces removed. An unreadable shortcut gives empty text, and the method
     * returns false.
     */
    private boolean isShortcutContainsJnlpName() {
        String lnkPath = getShortcutAbsolutePath();
        File shortcutFile = new File(lnkPath);
        BufferedReader br = null;
        String lc = "";
        int size = (int) shortcutFile.length();
        char[] buff = new char[size];

        try {
            br = new BufferedReader(new FileReader(shortcutFile));
            br.read(buff);
            br.close();
        } catch (Exception e) {
            LOGGER.error("Error reading version from shortcut: " + e.getMessage());
        }
        for (int i = 0; i < buff.length; i++) {
            if (buff[i] > 33 && buff[i] < 127) {
                lc += buff[i++];
            }
        }
        if (lc.contains(exhJnlpUrl)) {
            return true;
        }
        return false;
    }
    
    /**
     * Builds the path with getShortcutAbsolutePath. Returns null if the shortcut is missing or
     * holds no version tag.
     */
    private String getShortcutVersion() throws IOException {
        String lnkPath = getShortcutAbsolutePath();
        if(LOGGER.isInfoEnabled()) {
            LOGGER.info("Home version - missing. Trying to find shortcut: " + lnkPath);
        }
        File shortcutFile = new File(lnkPath);
        String shortcutVersion = getExVersionFromShortcut(shortcutFile);
        return shortcutVersion;
    }
}

/*
 * Holds the update settings as public static fields shared by every instance and subclass, and
 * provides helpers that find configuration resources on the classpath and read or copy them.
 * getResourceFileUrl tries each entry of resourcePaths in order, and the stream, copy and
 * version-from-resource helpers all build on it. The home-side helpers join USER_HOME with
 * relative paths that a subclass sets and updateSettings derives, so those fields must be filled
 * before any helper runs.
 */
package pl.com.norsalix.exhibeon.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Shared update settings and helpers for reading resource and home
 * configuration files.
 *
 */
public abstract class AbstractExUpdateSettings {

    private static final Logger LOGGER = Logger.getLogger(AbstractExUpdateSettings.class.getName());

    /**
     * Variables to be overridden by a subclass
     */
    /*application specific settings*/
    public static String EXHIBEON_NEW_SHORTCUT_NAME;
    /**
     * These statics are class-wide: a subclass constructor assigns them, so the last configuration
     * written applies to every checker.
     */
    public static String VERSION_KEY_NAME;
    public static List<String> EXHIBEON_OLD_SHORTCUT_NAMES = new ArrayList<>();
    public static String VERSION_CONFIG_RELATIVE_PATH;
    public static String VERSION_CONFIG_FILE_NAME;
    public static String VERSION_PROP_KEY;
    public static String nameDesktop;
    /**
     * Array of paths in package, where configuration files can be found. User
     * home directory is implicit, do not set it here.
     */
    public static String[] resourcePaths;

    /*common criterias*/
    public static final String USER_HOME = System.getProperty("user.home");
    /**
     * Both are read once, when the class is initialised, from JVM system properties. Each is null
     * if its property is unset, and a subclass may overwrite exhJnlpUrl.
     */
    public static String JNLP_VERSION = System.getProperty("jnlp.version");
    public static String exhJnlpUrl = System.getProperty("jnlp.href");
    
    /**
     * related to application structure
     */
    public static String relativePathICO;
    public static String ICON_FILE_NAME;
    
    /*variables for action*/
    public static String error;
    /**
     * Both are derived in updateSettings from USER_HOME, nameDesktop and relativePathICO, and stay
     * null until that method runs.
     */
    public static String pathLNK;
    public static String pathICO;

    /**
     * Opening and closing tags such as "<version>" and "</version>", built in updateSettings and
     * searched for in the shortcut text.
     */
    public static String VERSION_KEY;
    public static String VERSION_KEY_CLOSE;
    
    /**
     * Relative path of the home config file, such as "/Exhibeon/filter.properties", built in
     * updateSettings.
     */
    public static String versionConfigRelativeFilePath;

    /**
     * The parts are joined without a separator, so VERSION_CONFIG_RELATIVE_PATH must start with
     * one: "/Exhibeon" gives "<home>/Exhibeon".
     */
    protected String getHomeVersionPath() {
        return USER_HOME + VERSION_CONFIG_RELATIVE_PATH;
    }

    /**
     * Copies configuration file from resources to home directory.
     */
    public void createVersionConfigFile() {

        String filepath = getHomeVersionPath();
        String file = VERSION_CONFIG_FILE_NAME;
        try {
            if(LOGGER.isInfoEnabled()) {
                LOGGER.info("Saving Home version file:" + filepath + "/" + file);
            }
            // This throws when the home directory is missing, because the target file cannot be
            // opened. A missing resource only logs and returns, so error stays unset in that case.
            copyResourceFile(filepath, file);
        } catch (IOException e) {
            // Sets the shared static error field that ExCheckUpdateSystem.getErrorMessage returns.
            error = "Connection error, file trasfer error or bad URL!";
            LOGGER.error("blad: " + e.getMessage());
        }
    }

    /**
     * Copies the first matching resource to desPath/resourceFileName and overwrites any existing
     * file; desPath must already exist. Both streams are closed in the finally block whether or
     * not the copy succeeds.
     */
    protected void copyResourceFile(String desPath, String resourceFileName) throws IOException {
        FileOutputStream fos = null;
        InputStream stream = null;
        try {
            stream = getResourceFileAsStream(resourceFileName);
            if (handleNullResourceFile(resourceFileName, stream)) {
                LOGGER.error("Could not find resource file: " + resourceFileName);
                return;
            }
            ReadableByteChannel rbc = Channels.newChannel(stream);
            File file = new File(desPath + "/" + resourceFileName);
            fos = new FileOutputStream(file);
            // transferFrom stops when the source channel is exhausted, so Long.MAX_VALUE here
            // means copy the whole resource.
            fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
            fos.flush();
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("resource file \"" + resourceFileName + "\" copied to \"" + file.getAbsolutePath() + "\"");
            }
        } finally {
            if (stream != null) {
                stream.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Returns null both when no resource path matches and when opening the URL fails, so callers
     * treat a failed open as a missing file.
     */
    private InputStream getResourceFileAsStream(String resourceFileName) {
        URL url = getResourceFileUrl(resourceFileName);
        try {
            return url != null
                ? url.openStream()
                : null;
        } catch (IOException e) {
            return null;
        }
    }
    
    

    /**
     * Returns the URL for the first entry of resourcePaths whose prefix plus the name exists on
     * the classpath, or null when none does. For example, with {"", "resources/"} it tries
     * "filter.properties" and then "resources/filter.properties". resourcePaths must be assigned
     * beforehand.
     */
    public URL getResourceFileUrl(String resourceFileName) {
        URL url = null;
        for (String path : resourcePaths) {
            StringBuilder message = new StringBuilder("Lookong for ")
                .append(resourceFileName).append(" in resource path: ").append(path);
            // The lookup goes through the class loader of ExCheckUpdateSystem, so paths are
            // relative to the classpath root and have no leading slash.
            url = new ExCheckUpdateSystem(null).getClass().getClassLoader().getResource(path + resourceFileName);
            if (url == null) {
                message.append(" - not found");
                if(LOGGER.isInfoEnabled()) {
                    LOGGER.info(message);
                }
                continue;
            } else {
                message.append(" - found");
                if(LOGGER.isInfoEnabled()) {
                    LOGGER.info(message);
                }
                break;
            }
        }
        return url;
    }

    /**
     * Returns the VERSION_PROP_KEY value from the bundled config file, or null if that file is
     * missing or lacks the key.
     */
    protected String getVersionFromResourceFile() throws IOException {
        InputStream stream = getResourceFileAsStream(VERSION_CONFIG_FILE_NAME);
        if (handleNullResourceFile(VERSION_CONFIG_FILE_NAME, stream)) {
            LOGGER.error("Could not get version from resources. Missing resource file: " + VERSION_CONFIG_FILE_NAME);
            return null;
        }
        Properties versionProp = readPropertyStream(stream);
        if (versionProp == null) {
            LOGGER.error("Could not read version number from resource file: " + VERSION_CONFIG_FILE_NAME);
            return null;
        } else {
            String version = versionProp.getProperty(VERSION_PROP_KEY);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Version in resources: " + version);
            }
            return version;
        }
    }

    private boolean handleNullResourceFile(String resourceFileName, InputStream stream) {
        if (stream == null) {
            LOGGER.error("Missing resource file: " + resourceFileName);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The stream is closed even when loading fails, so callers must not reuse it.
     */
    private Properties readPropertyStream(InputStream inStream) throws IOException {
        Properties prop = new Properties();
        try {
            prop.load(inStream);
        } finally {
            inStream.close();
        }
        return prop;
    }

    protected Properties readPropertyFile(File versionConfigFile) throws IOException, FileNotFoundException {
        FileInputStream inStream = new FileInputStream(versionConfigFile);
        Properties prop = readPropertyStream(inStream);
        inStream.close();
        return prop;
    }

    /**
     * Returns null for a missing path or for one that is not a regular file, such as a directory.
     * It relies on versionConfigRelativeFilePath, which updateSettings sets.
     */
    protected File getVersionConfigFileIfExists() {
        String filepath = USER_HOME + versionConfigRelativeFilePath;
        File XMLExibeonFile = new File(filepath);
        if (!XMLExibeonFile.isFile()) {
            return null;
        }
        return XMLExibeonFile;
    }

}

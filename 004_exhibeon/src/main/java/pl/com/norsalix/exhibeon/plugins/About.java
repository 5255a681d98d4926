package pl.com.norsalix.exhibeon.plugins;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.XmlSettings;
import pl.com.norsalix.exhibeon.Config;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import org.joda.time.DateTime;

import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.GuiUtils;

/**
 * The about plugin. Displays version and plugin information.
 */
public class About implements Plugin {
    private static final Logger LOG = Logger.getLogger(About.class.getName());

    private static final String versionTag;
    /**
     * Name drawn in bold at the top of the about dialog.
     */
    public static String productName;
    private static String version;
    private static String buildDate;
    private static String manifestVersion;
    private static String copyright;
    private static final String emptyString = "";
    private static String displayName;
    private About$AboutFrame aboutFrame;
    private static String extraInfo;

    private static void loadVersion() {
        try {
            Properties props = new Properties();

            props.load(About.class.getClassLoader().getResourceAsStream(lookupTable[1]));
            version = props.getProperty(lookupTable[0], version);
        } catch (Exception ex) {

            ex.printStackTrace();

        }
    }

    /**
     * Shows the about dialog with basic information about the application.
     */
    @Override
    public void execute(XmlSetting plugins) {
        boolean rm = Config.runtimeMode.isFlagSet();
        if (rm) {
            productName = lookupTable[2];
        }

        if (Config.runtimeMode.isOffline()) {
            productName = lookupTable[3];
        }
        aboutFrame = new About$AboutFrame(this);
        aboutFrame.validate();
        aboutFrame.pack();
        GuiUtils.centerWindow(aboutFrame);
        aboutFrame.setVisible(true);
        aboutFrame.repaint();
    }

    public static String getManifestVersion() {
        if (manifestVersion == null) {
            loadBuildInfo();
        }
        return manifestVersion;
    }

    public static String getBuildDate() {
        if (buildDate == null) {
            loadBuildInfo();
        }
        return buildDate;
    }

    public static String getFullVersion() {
        String v = emptyString;
        if (getManifestVersion().length() > 0) {
            v = version + emptyString + getManifestVersion();
        } else {
            v = version;
        }
        return v;
    }

    /**
     * Loads the manifest version and the build date from the application jar.
     */
    public static void loadBuildInfo() {
        manifestVersion = emptyString;
        buildDate = emptyString;
        JarInputStream input = null;
        try {
            URL url = Config.class.getProtectionDomain().getCodeSource().getLocation();
            String jarPath = url.getPath();

            if (!lookupTable[7].isEmpty() && jarPath.endsWith(lookupTable[7])) {
                input = new JarInputStream(url.openStream());
                Manifest mf = input.getManifest();
                Attributes mainAttributes = mf.getMainAttributes();

                String log = lookupTable[9];
                boolean canLog = false;
                String manifestVersionText = (String) mainAttributes.get(new Attributes.Name(lookupTable[8]));
                if (manifestVersionText != null) {
                    manifestVersion = manifestVersionText;
                } else {
                    log += TranslationLoader.translate(lookupTable[8]);
                    canLog = true;
                }
                String buildDateText = (String) mainAttributes.get(new Attributes.Name(lookupTable[4]));
                if (buildDateText != null && buildDateText.length() > 0) {
                    long time = Long.parseLong(buildDateText);
                    buildDate = AppUtilities.fullDateFormat.format(new Date(time));
                } else {
                    log += lookupTable[11] + TranslationLoader.translate(lookupTable[4]);
                    canLog = true;
                }

                if (canLog) {
                    AppUtilities.errorLogger.info(log);
                }
            } else {
                LOG.debug(lookupTable[6]);
                buildDate = lookupTable[10];
            }
        } catch (Exception e) {
            LOG.error(lookupTable[5] + e.toString());
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                LOG.error(XmlSettings.describeThrowable(ex));
            }
        }
    }

    public static void setExtraInfo(String extraInfo) {
        About.extraInfo = extraInfo;
    }

    public static String getExtraInfo() {
        return About.extraInfo;
    }

    @Override
    public void undo(XmlSetting settings) {
    }

    /**
     * Combines the product name and the version.
     */
    public static String getDisplayName() {
        if (displayName == null) {
            displayName = productName + " " + version;
        }
        return displayName;
    }

    static String getCopyright() {
        return copyright;
    }

    /**
     * Decoded strings used by this class.
     */
    private static final String[] lookupTable;

    public static int guardFlag;

    static {
        String[] tmpStringList = new String[13];
        String tmp_0;
        tmp_0 = "";
        tmp_0 = decodeString(decodeChars(tmp_0));
        versionTag = tmp_0;
        {
            String tmp;
            tmp = "";
            tmp = decodeString(decodeChars(tmp));
            tmpStringList[0] = tmp;
            tmp = "";
            tmp = decodeString(decodeChars(tmp));
            tmpStringList[1] = tmp;
            tmp = "";
            tmp = decodeString(decodeChars(tmp));
            tmpStringList[2] = tmp;
            tmp = "";
            tmp = decodeString(decodeChars(tmp));
            tmpStringList[3] = tmp;
            tmp = "";
            tmp = decodeString(decodeChars(tmp));
            tmpStringList[4] = tmp;
            tmp = "";
            tmp = decodeString(decodeChars(tmp));
            tmpStringList[5] = tmp;
            tmp = "";
            tmp = decodeString(decodeChars(tmp));
            tmpStringList[6] = tmp;
            tmp = "";
            tmp = decodeString(decodeChars(tmp));
            tmpStringList[7] = tmp;
            tmp = "";
            tmp = decodeString(decodeChars(tmp));
            tmpStringList[8] = tmp;
            tmp = "";
            tmp = decodeString(decodeChars(tmp));
            tmpStringList[9] = tmp;
            tmp = "";
            tmp = decodeString(decodeChars(tmp));
            tmpStringList[10] = tmp;
            tmp = "";
            tmp = decodeString(decodeChars(tmp));
            tmpStringList[11] = tmp;
            tmp = "";
            tmp = decodeString(decodeChars(tmp));
            tmpStringList[12] = tmp;
            lookupTable = tmpStringList;
        }
        productName = decodeString(decodeChars(""));
        version = " ";
        buildDate = null;
        manifestVersion = null;
        {
            String tmp_;
            tmp_ = "";
            tmp_ = decodeString(decodeChars(tmp_));
            copyright = tmp_;
            extraInfo = emptyString;
            String year = DateTime.now().year().getAsText();
            copyright = lookupTable[12] + year + decodeString(decodeChars(emptyString));
            loadVersion();
        }
    }

    /**
     * Strings shorter than two characters also get their first character unmasked.
     */
    private static char[] decodeChars(String data) {
        char[] chrs = data.toCharArray();
        int dataLen;
        do {
            dataLen = chrs.length;
            if (dataLen != 1) {
                return chrs;
            }
        } while (dataLen == 0);
        chrs[0] ^= 'C';
        return chrs;
    }

    private static String decodeString(char[] tmp) {
        int tmpLen = tmp.length;
        int ii = 0;
        while (ii < tmpLen) {
            char tmpC = tmp[ii];
            int key;
            switch (ii % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 67;
                    break;
            }
            tmp[ii] = (char) (tmpC ^ key);
            ii++;
        }
        return (new String(tmp)).intern();
    }
}

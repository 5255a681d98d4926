package pl.com.norsalix.exhibeon.plugins;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.XmlSettings;
import pl.com.norsalix.exhibeon.Config;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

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
    /**
     * Starts as a single space and is replaced by loadVersion only when the properties resource
     * holds the key; getProperty's default argument keeps the current value otherwise.
     */
    private static String version;
    private static String buildDate;
    /**
     * Null means not loaded yet; loadBuildInfo sets it to the empty string before trying the jar,
     * so a failed load is not retried by the getters.
     */
    private static String manifestVersion;
    private static String copyright;
    private static final String emptyString = "";
    /**
     * Cached by getDisplayName on first use.
     */
    private static String displayName;
    private AboutFrame aboutFrame;
    private static String extraInfo;

    /**
     * The resource name and the property key come from lookupTable entries 1 and 0. Any exception,
     * including the NullPointerException Properties.load throws when getResourceAsStream finds
     * nothing, is printed and leaves version unchanged.
     */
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
        // The flag check runs before the offline check, so when both hold, the offline name wins
        // because it is assigned last.
        boolean rm = Config.runtimeMode.isFlagSet();
        if (rm) {
            productName = lookupTable[2];
        }

        if (Config.runtimeMode.isOffline()) {
            productName = lookupTable[3];
        }
        // A new dialog is built on every call. Because the dialog is modal, setVisible(true)
        // blocks until the close button hides it, so repaint runs only after the dialog is closed.
        aboutFrame = new AboutFrame(this);
        aboutFrame.validate();
        aboutFrame.pack();
        GuiUtils.centerWindow(aboutFrame);
        aboutFrame.setVisible(true);
        aboutFrame.repaint();
    }

    /**
     * Both this getter and getBuildDate call the same loader, so the first call to either fills
     * both fields.
     */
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

    /**
     * A non-empty manifest version is appended to version with the emptyString constant between
     * them. Otherwise version alone is returned. getManifestVersion is called twice, but it loads
     * at most once because the first call leaves the field non-null.
     */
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
        // Resetting both fields first guarantees non-null values even when the jar read fails
        // partway or is skipped.
        manifestVersion = emptyString;
        buildDate = emptyString;
        JarInputStream input = null;
        try {
            // The code source of Config is read as a jar only when its path ends with the
            // non-empty suffix lookupTable[7]. Any other location, such as a class directory, logs
            // lookupTable[6] at debug level and uses lookupTable[10] as the build date.
            URL url = Config.class.getProtectionDomain().getCodeSource().getLocation();
            String jarPath = url.getPath();

            if (!lookupTable[7].isEmpty() && jarPath.endsWith(lookupTable[7])) {
                input = new JarInputStream(url.openStream());
                Manifest mf = input.getManifest();
                Attributes mainAttributes = mf.getMainAttributes();

                // log starts with lookupTable[9] and collects the translated names of missing
                // attributes. canLog ensures it is written only when at least one attribute is
                // missing.
                String log = lookupTable[9];
                boolean canLog = false;
                // A jar without a manifest makes getManifest return null, and the resulting
                // exception is handled by the catch block below.
                String manifestVersionText = (String) mainAttributes.get(new Attributes.Name(lookupTable[8]));
                if (manifestVersionText != null) {
                    manifestVersion = manifestVersionText;
                } else {
                    log += TranslationLoader.translate(lookupTable[8]);
                    canLog = true;
                }
                String buildDateText = (String) mainAttributes.get(new Attributes.Name(lookupTable[4]));
                if (buildDateText != null && buildDateText.length() > 0) {
                    // The attribute is read as milliseconds since the epoch in decimal text, so
                    // "0" would format the epoch instant. Non-numeric text throws
                    // NumberFormatException, which the catch block logs, leaving buildDate empty.
                    long time = Long.parseLong(buildDateText);
                    buildDate = AppUtilities.fullDateFormat.format(new Date(time));
                } else {
                    // When both attributes are missing, lookupTable[11] separates the second name
                    // from the first.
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
            // Fields keep whatever was assigned before the failure; for example, manifestVersion
            // stays set if only the date parse fails.
            LOG.error(lookupTable[5] + e.toString());
        } finally {
            // The stream is closed only if it was opened, and a failed close is logged rather than
            // thrown.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                LOG.error(XmlSettings.describeThrowable(ex));
            }
        }
    }

    /**
     * The extra information is drawn by TextPanel only when not offline and only when the value is
     * non-null.
     */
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
        // Built once, so later changes to productName, such as those made in execute, or to
        // version are not reflected in the cached value.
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
        // Each entry passes through decodeChars and then decodeString, and is stored at its fixed
        // index.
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
        // Null here tells the lazy getters that loadBuildInfo has not run yet.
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
        // The loop body runs once. Any length other than one returns the array untouched. For
        // length one, the loop condition is false, so control falls through and the single
        // character is XORed with 'C'.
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
        // Works in place on the caller's array, XORing each character with a key that cycles every
        // five positions. For example, ii = 7 gives 7 % 5 = 2 and key 10. The result is interned.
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

    /**
     * Marker type for the text panel's package-level constructor.
     */
    static class Marker {}

    /**
     * Modal dialog owned by Config.mainFrame, sized to a quarter of the screen in each dimension
     * and centered. It holds the close button and the text panel inside a BorderLayout panel.
     */
    static class AboutFrame extends JDialog
    {

        private int width;
        private int height;
        private int x;
        private int y;
        private AboutPanel aboutPanel;
        /**
         * lookupTable here is AboutFrame's own static table, which shadows About's table. This
         * class's static initializer runs before any instance is created, so the label is ready.
         */
        private JButton closeButton = new JButton(lookupTable[3]);
        /**
         * The two-argument constructor ignores its Marker and forwards to the one-argument
         * constructor, so null is accepted. The panel only stores this frame.
         */
        private TextPanel textPanel = new TextPanel(this, null);
        final About about;
        private static final String[] lookupTable;

        static
        {
            // Same per-position XOR scheme as About's table, but with its own five keys. position
            // restarts at 0 for each string.
            String[] encoded = { "", "", "", "" };
            String[] decoded = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                int position = 0;
                while (position < chars.length) {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 126;
                            break;
                        case 1:
                            key = 3;
                            break;
                        case 2:
                            key = 35;
                            break;
                        case 3:
                            key = 27;
                            break;
                        default:
                            key = 124;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                }
                decoded[index] = new String(chars).intern();
            }
            lookupTable = decoded;
        }

        public AboutFrame(About owner)
        {
            super(Config.mainFrame);
            about = owner;
            Toolkit tk = Toolkit.getDefaultToolkit();
            // For a 1920x1080 screen: width 480, height 270, x = 960 - 240 = 720, y = 540 - 135 =
            // 405. pack later sizes the dialog from this preferred size.
            int xSize = (int) tk.getScreenSize().getWidth();
            int ySize = (int) tk.getScreenSize().getHeight();
            width = (int) Math.round(xSize / 4.0);
            height = (int) Math.round(ySize / 4.0);
            x = (int) (Math.round(xSize / 2.0) - width / 2.0);
            y = (int) (Math.round(ySize / 2.0) - height / 2.0);
            setTitle(TranslationLoader.translate(lookupTable[0]));
            setLocation(x, y);
            setPreferredSize(new Dimension(width, height));
            setResizable(false);
            setModal(true);
            closeButton.addActionListener(new CloseButtonListener(this, owner));
            aboutPanel = new AboutPanel(this);
            add(aboutPanel);
            // An empty constraint becomes null, which BorderLayout treats as CENTER. If both
            // constraints are empty, the text panel, added second, takes the center slot from the
            // button.
            aboutPanel.add(closeButton, lookupTable[2].isEmpty() ? null : lookupTable[2]);
            aboutPanel.add(textPanel, lookupTable[1].isEmpty() ? null : lookupTable[1]);
        }

        /**
         * Plain BorderLayout host that keeps a reference to its dialog.
         */
        static class AboutPanel extends JPanel
        {

            final AboutFrame frame;

            public AboutPanel(AboutFrame frame)
            {
                super();
                this.frame = frame;
                setLayout(new BorderLayout());
            }
        }

        /**
         * Draws all about text itself in paintComponent, using the static About getters and its
         * own decoded labels.
         */
        static class TextPanel extends JPanel
        {

            final AboutFrame frame;
            private static final String[] lookupTable;

            static
            {
                // Third decoding table, with its own key cycle, holding the panel's two labels and
                // the extra-info prefix.
                String[] encoded = { "", "", "" };
                String[] decoded = new String[encoded.length];
                for (int index = 0; index < encoded.length; index++) {
                    char[] chars = encoded[index].toCharArray();
                    int position = 0;
                    while (position < chars.length) {
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 86;
                                break;
                            case 1:
                                key = 2;
                                break;
                            case 2:
                                key = 53;
                                break;
                            case 3:
                                key = 110;
                                break;
                            default:
                                key = 3;
                                break;
                        }
                        chars[position] = (char) (chars[position] ^ key);
                        position++;
                    }
                    decoded[index] = new String(chars).intern();
                }
                lookupTable = decoded;
            }

            private TextPanel(AboutFrame frame)
            {
                super();
                this.frame = frame;
            }

            @Override
            public void paintComponent(Graphics g)
            {
                // Calling super first clears the background, so repaints do not draw over old
                // text.
                super.paintComponent(g);
                Graphics2D g2d = (Graphics2D) g;
                FontRenderContext frc = g2d.getFontRenderContext();
                LineMetrics lineMetrics = super.getFont().getLineMetrics("", frc);
                // Rows sit at y = 20 + lineHeight * n. With lineHeight 16, row 2 is at 52, row 3
                // at 68, row 5 at 100 and row 8 at 148; the product name sits at y 20.
                int lineHeight = Math.round(lineMetrics.getHeight());

                String versionLabel = lookupTable[1];
                // Labels start at x 2 and values start at half the panel width; a 480-pixel-wide
                // panel puts values at x 240.
                int pollRight = (int) Math.round(this.getWidth() / 2.0);
                g2d.drawString(versionLabel, 2, 20 + (lineHeight * 2));
                // The first paint may trigger loadBuildInfo through these getters, reading the jar
                // while painting.
                g2d.drawString(About.getFullVersion(), pollRight, 20 + (lineHeight * 2));
                String authorInfo = lookupTable[0];

                g2d.drawString(authorInfo, 2, 20 + (lineHeight * 3));
                g2d.drawString(About.getBuildDate(), pollRight, 20 + (lineHeight * 3));
                g2d.drawString(About.getCopyright(), 2, 20 + (lineHeight * 5));

                g2d.drawString("", 2, 20 + (lineHeight * 6));

                // The bold 14-point font is set only after the other rows are drawn, so it applies
                // only to the product name. Both branches draw that name the same way; only the
                // online branch adds the extra-info row.
                if (!Config.runtimeMode.isOffline()) {
                    authorInfo = About.getExtraInfo();
                    if (authorInfo != null) {
                        g2d.drawString(lookupTable[2] + About.getExtraInfo(), 2, 20 + (lineHeight * 8));
                    }
                    Font displayNameFont = super.getFont().deriveFont(Font.BOLD, 14f);
                    g2d.setFont(displayNameFont);
                    g2d.drawString(About.productName, 2, 20);
                } else {
                    Font displayNameFont = super.getFont().deriveFont(Font.BOLD, 14f);
                    g2d.setFont(displayNameFont);
                    g2d.drawString(About.productName, 2, 20);
                }
            }

            TextPanel(AboutFrame frame, Marker marker)
            {
                this(frame);
            }
        }

        /**
         * Hides the dialog, which ends the blocking setVisible call in execute; the dialog is not
         * disposed.
         */
        static class CloseButtonListener
            implements ActionListener
        {

            final About about;
            final AboutFrame frame;

            CloseButtonListener(AboutFrame frame, About about)
            {
                this.frame = frame;
                this.about = about;
            }

            @Override
            public void actionPerformed(ActionEvent ae)
            {
                frame.setVisible(false);
            }
        }
    }
}

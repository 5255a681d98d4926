/*
 * Static helpers for a desktop imaging application. They keep user preferences such as last-used
 * directories under one Preferences node, parse and format dates with shared SimpleDateFormat
 * instances, and walk directory trees and HTML-style listings into flat lists of files or URLs.
 * They also dump dcm4che datasets as indented text, copy streams and files, wrap a symmetric
 * Cipher for strings and bytes, and report system, display, disk and network details. A static
 * initializer fills a string table by passing each literal through prepareChars and then
 * xorDecode. Later fields and nearly every method take their patterns, messages and keys from that
 * table by index, so the table must be filled before those fields initialize. A second static
 * block starts a Timer that runs a ProbeTask every three seconds for the life of the class.
 */
package pl.com.norsalix.exhibeon.utilities;

import ij.ImagePlus;
import ij.process.ImageProcessor;
import ij.process.ImageProcessorType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.naming.directory.InvalidAttributesException;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.dcm4che.data.Dataset;
import org.dcm4che.data.DcmElement;
import org.dcm4che.dict.TagDictionary;
import org.dcm4che.dict.VRs;
import org.dcm4cheri.dict.DictionaryFactoryImpl;
import org.dcm4cheri.util.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.com.norsalix.med.utils.Base34ToBase10Converter;
import pl.com.norsalix.med.utils.Converter;
import pl.com.norsalix.med.utils.Delocalizer;
import pl.com.norsalix.med.utils.Utils;
import pl.com.norsalix.med.utils.coords.Point2DDouble;
import pl.com.norsalix.med.utils.lut.LookUpTable;
import pl.com.norsalix.med.utils.lut.VoiLut;

public class AppUtilities {

    /**
     * Table of 133 entries, indices 0 to 132, written once by the static block below and only read
     * afterwards. A new message needs a larger array and a new assignment, otherwise its index
     * throws ArrayIndexOutOfBoundsException at class load.
     */
    private static final String[] strings = new String[133];

    static {
        // Each entry is built the same way: prepareChars turns the literal into a fresh char
        // array, and xorDecode rewrites that array in place and returns an interned String. This
        // block sits above the date format fields on purpose, because static initializers run in
        // textual order and those fields read entries 124 to 132; moved below them, the
        // SimpleDateFormat constructors would receive null and throw.
        strings[0] = xorDecode(prepareChars(""));
        strings[1] = xorDecode(prepareChars(""));
        strings[2] = xorDecode(prepareChars(""));
        strings[3] = xorDecode(prepareChars(""));
        strings[4] = xorDecode(prepareChars(""));
        strings[5] = xorDecode(prepareChars(""));
        strings[6] = xorDecode(prepareChars(""));
        strings[7] = xorDecode(prepareChars(""));
        strings[8] = xorDecode(prepareChars(""));
        strings[9] = xorDecode(prepareChars(""));
        strings[10] = xorDecode(prepareChars(""));
        strings[11] = xorDecode(prepareChars(""));
        strings[12] = xorDecode(prepareChars(""));
        strings[13] = xorDecode(prepareChars(""));
        strings[14] = xorDecode(prepareChars(""));
        strings[15] = xorDecode(prepareChars(""));
        strings[16] = xorDecode(prepareChars(""));
        strings[17] = xorDecode(prepareChars(""));
        strings[18] = xorDecode(prepareChars(""));
        strings[19] = xorDecode(prepareChars(""));
        strings[20] = xorDecode(prepareChars(""));
        strings[21] = xorDecode(prepareChars(""));
        strings[22] = xorDecode(prepareChars(""));
        strings[23] = xorDecode(prepareChars(""));
        strings[24] = xorDecode(prepareChars(""));
        strings[25] = xorDecode(prepareChars(""));
        strings[26] = xorDecode(prepareChars(""));
        strings[27] = xorDecode(prepareChars(""));
        strings[28] = xorDecode(prepareChars(""));
        strings[29] = xorDecode(prepareChars(""));
        strings[30] = xorDecode(prepareChars(""));
        strings[31] = xorDecode(prepareChars(""));
        strings[32] = xorDecode(prepareChars(""));
        strings[33] = xorDecode(prepareChars(""));
        strings[34] = xorDecode(prepareChars(""));
        strings[35] = xorDecode(prepareChars(""));
        strings[36] = xorDecode(prepareChars(""));
        strings[37] = xorDecode(prepareChars(""));
        strings[38] = xorDecode(prepareChars(""));
        strings[39] = xorDecode(prepareChars(""));
        strings[40] = xorDecode(prepareChars(""));
        strings[41] = xorDecode(prepareChars(""));
        strings[42] = xorDecode(prepareChars(""));
        strings[43] = xorDecode(prepareChars(""));
        strings[44] = xorDecode(prepareChars(""));
        strings[45] = xorDecode(prepareChars(""));
        strings[46] = xorDecode(prepareChars(""));
        strings[47] = xorDecode(prepareChars(""));
        strings[48] = xorDecode(prepareChars(""));
        strings[49] = xorDecode(prepareChars(""));
        strings[50] = xorDecode(prepareChars(""));
        strings[51] = xorDecode(prepareChars(""));
        strings[52] = xorDecode(prepareChars(""));
        strings[53] = xorDecode(prepareChars(""));
        strings[54] = xorDecode(prepareChars(""));
        strings[55] = xorDecode(prepareChars(""));
        strings[56] = xorDecode(prepareChars(""));
        strings[57] = xorDecode(prepareChars(""));
        strings[58] = xorDecode(prepareChars(""));
        strings[59] = xorDecode(prepareChars(""));
        strings[60] = xorDecode(prepareChars(""));
        strings[61] = xorDecode(prepareChars(""));
        strings[62] = xorDecode(prepareChars(""));
        strings[63] = xorDecode(prepareChars(""));
        strings[64] = xorDecode(prepareChars(""));
        strings[65] = xorDecode(prepareChars(""));
        strings[66] = xorDecode(prepareChars(""));
        strings[67] = xorDecode(prepareChars(""));
        strings[68] = xorDecode(prepareChars(""));
        strings[69] = xorDecode(prepareChars(""));
        strings[70] = xorDecode(prepareChars(""));
        strings[71] = xorDecode(prepareChars(""));
        strings[72] = xorDecode(prepareChars(""));
        strings[73] = xorDecode(prepareChars(""));
        strings[74] = xorDecode(prepareChars(""));
        strings[75] = xorDecode(prepareChars(""));
        strings[76] = xorDecode(prepareChars(""));
        strings[77] = xorDecode(prepareChars(""));
        strings[78] = xorDecode(prepareChars(""));
        strings[79] = xorDecode(prepareChars(""));
        strings[80] = xorDecode(prepareChars(""));
        strings[81] = xorDecode(prepareChars(""));
        strings[82] = xorDecode(prepareChars(""));
        strings[83] = xorDecode(prepareChars(""));
        strings[84] = xorDecode(prepareChars(""));
        strings[85] = xorDecode(prepareChars(""));
        strings[86] = xorDecode(prepareChars(""));
        strings[87] = xorDecode(prepareChars(""));
        strings[88] = xorDecode(prepareChars(""));
        strings[89] = xorDecode(prepareChars(""));
        strings[90] = xorDecode(prepareChars(""));
        strings[91] = xorDecode(prepareChars(""));
        strings[92] = xorDecode(prepareChars(""));
        strings[93] = xorDecode(prepareChars(""));
        strings[94] = xorDecode(prepareChars(""));
        strings[95] = xorDecode(prepareChars(""));
        strings[96] = xorDecode(prepareChars(""));
        strings[97] = xorDecode(prepareChars(""));
        strings[98] = xorDecode(prepareChars(""));
        strings[99] = xorDecode(prepareChars(""));
        strings[100] = xorDecode(prepareChars(""));
        strings[101] = xorDecode(prepareChars(""));
        strings[102] = xorDecode(prepareChars(""));
        strings[103] = xorDecode(prepareChars(""));
        strings[104] = xorDecode(prepareChars(""));
        strings[105] = xorDecode(prepareChars(""));
        strings[106] = xorDecode(prepareChars(""));
        strings[107] = xorDecode(prepareChars(""));
        strings[108] = xorDecode(prepareChars(""));
        strings[109] = xorDecode(prepareChars(""));
        strings[110] = xorDecode(prepareChars(""));
        strings[111] = xorDecode(prepareChars(""));
        strings[112] = xorDecode(prepareChars(""));
        strings[113] = xorDecode(prepareChars(""));
        strings[114] = xorDecode(prepareChars(""));
        strings[115] = xorDecode(prepareChars(""));
        strings[116] = xorDecode(prepareChars(""));
        strings[117] = xorDecode(prepareChars(""));
        strings[118] = xorDecode(prepareChars(""));
        strings[119] = xorDecode(prepareChars(""));
        strings[120] = xorDecode(prepareChars(""));
        strings[121] = xorDecode(prepareChars(""));
        strings[122] = xorDecode(prepareChars(""));
        strings[123] = xorDecode(prepareChars(""));
        strings[124] = xorDecode(prepareChars(""));
        strings[125] = xorDecode(prepareChars(""));
        strings[126] = xorDecode(prepareChars(""));
        strings[127] = xorDecode(prepareChars(""));
        strings[128] = xorDecode(prepareChars(""));
        strings[129] = xorDecode(prepareChars(""));
        strings[130] = xorDecode(prepareChars(""));
        strings[131] = xorDecode(prepareChars(""));
        strings[132] = xorDecode(prepareChars(""));
    }

    /**
     * The logger is named after the class, and DEBUG_ENABLED reads its level once at class load,
     * so a logging level changed later at runtime is not reflected in that flag.
     */
    public static final Logger LOG = Logger.getLogger(AppUtilities.class.getName());

    public static final boolean DEBUG_ENABLED = LOG.isDebugEnabled();

    /**
     * Three separately named loggers whose names pass through the same decoding as the table;
     * auditLogger records conversions, deletions and similar events, and errorLogger receives the
     * short message from logFatal.
     */
    public static Logger auditLogger = Logger.getLogger(xorDecode(prepareChars("")));
    public static Logger errorLogger = Logger.getLogger(xorDecode(prepareChars("")));
    public static Logger traceLogger = Logger.getLogger(xorDecode(prepareChars("")));

    // Application state holder
    public static AppState helper = new AppState();

    /**
     * Shared dcm4che dictionary used by appendDataset and describeTag to turn numeric tags into
     * readable names.
     */
    public static TagDictionary tagDictionary = DictionaryFactoryImpl.getInstance().getDefaultTagDictionary();

    /**
     * Depth limit shared by collectFiles and collectUrlsRecursive. The starting array counts as
     * depth 0, so directories at depths 0 to 19 are opened and one reached at depth 20 is skipped
     * entirely rather than listed.
     */
    private static int maxDepth = 20;

    // Date/time format patterns
    public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat(strings[132]);
    /**
     * All nine formats take their patterns from the last nine table entries, which is why they
     * must stay below the static block that fills the table.
     */
    public static final SimpleDateFormat longDateFormat = new SimpleDateFormat(strings[131]);
    public static final SimpleDateFormat dateOnlyFormat = new SimpleDateFormat(strings[126]);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(strings[130]);
    public static final SimpleDateFormat dateTimeCompactFormat = new SimpleDateFormat(strings[124]);
    public static final SimpleDateFormat timeOnlyFormat = new SimpleDateFormat(strings[129]);
    public static final SimpleDateFormat stampFormat = new SimpleDateFormat(strings[127]);
    public static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat(strings[125]);
    public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat(strings[128]);

    // Measurement unit constants
    private static volatile Measurement megabyteUnit;
    /**
     * Created lazily on the first call of the matching getter and reused afterwards; a null value
     * only means no getter has run yet.
     */
    private static volatile Measurement rpsUnit;
    private static volatile Measurement diskUnit;

    // Cursor constants
    public static final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
    /**
     * Shared cursor instances so callers switching between busy and normal states do not allocate
     * a new Cursor each time.
     */
    public static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    // Constants
    private static final String preferencesNodeName = xorDecode(prepareChars(""));
    /**
     * Keys within the node named by preferencesNodeName; getPreference(String) and putPreference
     * read and write under these keys, while the overloads taking a location use arbitrary nodes
     * instead.
     */
    private static final String lastDirectoryKey = xorDecode(prepareChars(""));
    private static final String lastFileDirectoryKey = xorDecode(prepareChars(""));
    private static final String lastPathKey = xorDecode(prepareChars(""));
    private static final String secondaryPathKey = xorDecode(prepareChars(""));
    private static final String flagKey = xorDecode(prepareChars(""));

    static {
        // The no-argument Timer runs its task on a non-daemon thread, so once the class is loaded
        // this thread stays alive and keeps the JVM running until the timer is cancelled or the
        // process exits. The first run comes 3000 ms after class load and then every 3000 ms.
        new Timer().schedule(new ProbeTask(new int[]{}), 3000, 3000);
    }

    // Hex conversion table
    static final byte[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Cached local address: null until cacheLocalAddress or connectAndCacheAddress stores a value,
     * after which getHostAddress2 returns it without touching the network again.
     */
    private static String localHostAddress = null;

    /**
     * Applies an absolute point size to a component tree depth-first. deriveFont(size) sets the
     * size rather than scaling it, so a component visited twice still ends at exactly the given
     * size.
     */
    public static void setFontSizeRecursive(Container parent, float size) {
        if (parent == null) return;

        parent.setFont(parent.getFont().deriveFont(size));

        // A JMenu keeps its items in a popup menu that getComponents does not return, so its menu
        // components are resized and descended into here in addition to the normal child loop
        // below.
        if (parent instanceof JMenu) {
            JMenu menu = ((JMenu) parent);

            if (menu != null) {
                for (int i = 0; i < menu.getMenuComponentCount(); i++) {
                    Component comp = menu.getMenuComponent(i);
                    comp.setFont(comp.getFont().deriveFont(size));
                    setFontSizeRecursive((Container) comp, size);
                }
            }
        }

        if (!(parent instanceof Container)) {
            return;
        }

        // Every child, including nested panels, is visited through a recursive call, so
        // arbitrarily deep layouts are resized in one pass.
        for (int i = 0; i < parent.getComponents().length; i++) {
            AppUtilities.setFontSizeRecursive((Container) parent.getComponents()[i], size);
        }
    }

    /**
     * Returns number of years passing between two dates
     *
     * @param st_date      date1
     * @param ed_date      date2
     * @return number of years, or -1 if a date is missing or on error
     */
    public static int yearsBetween(Date st_date, Date ed_date) {
        // Both dates are required; a missing one gives -1. The count comes from treating the
        // millisecond difference as an instant after 1970 in the default time zone and subtracting
        // 1970 from its year. A gap of 30 years and a few days lands in 2000 and gives 30. A start
        // later than the end lands before 1970 and gives a negative count, and a reversed gap of
        // under a year gives -1, the same as the error value.
        if (ed_date == null) {
            return -1;
        }
        if (st_date == null) {
            return -1;
        }
        try {
            GregorianCalendar start = new GregorianCalendar();
            start.setTimeInMillis(ed_date.getTime() - st_date.getTime());

            return start.get(GregorianCalendar.YEAR) - 1970;
        } catch (Exception e) {
            LOG.warn(strings[46] + e.toString());
            return -1;
        }
    }

    /**
     * Megabyte and disk getters both use MeasureUnit.MB and differ only in label, so they return
     * distinct objects that must not be assumed interchangeable.
     */
    public static Measurement getMegabyteUnit() {
        if (megabyteUnit == null) {
            megabyteUnit = new Measurement(strings[93], MeasureUnit.MB);
        }
        return megabyteUnit;
    }

    public static Measurement getRpsUnit() {
        if (rpsUnit == null) {
            rpsUnit = new Measurement(strings[86], MeasureUnit.rps);
        }
        return rpsUnit;
    }

    public static Measurement getDiskUnit() {
        if (diskUnit == null) {
            diskUnit = new Measurement(strings[87], MeasureUnit.MB);
        }
        return diskUnit;
    }

    /**
     * Takes bytes array and parses the data into readable string Returns
     * string, that consists of readable characters and hex representation of
     * not readable characters.
     *
     * @param bytes input bytes, read from some input stream
     * @param maxLen maximum length of returned sring
     * @return formatted string
     */
    public static String toPrintableString(byte[] bytes, int maxLen) {
        // A limit of zero or less means no limit. Each byte is cast straight to char, so negative
        // bytes become chars from 0xFF80 up and are appended as they are; only ISO control
        // characters (0x00 to 0x1F and 0x7F to 0x9F) are replaced by Converter.int2hex output. The
        // limit is checked after each append, so with maxLen 3 and the bytes of abcd the result is
        // abc plus the marker from strings[38]. An input exactly as long as the limit also gets
        // the marker, and a hex piece can push the length past the limit.
        if (maxLen <= 0) maxLen = Integer.MAX_VALUE;
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            char curByte = ((char) b);
            if (Character.isISOControl(curByte)) {
                stringBuilder.append("" + Converter.int2hex(curByte));
            } else {
                stringBuilder.append(curByte);
            }
            if (stringBuilder.length() >= maxLen) {
                stringBuilder.append(strings[38]);
                break;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Both identifiers are converted to decimal text and compared as Strings, so the order is
     * lexicographic (9 sorts after 10), and the second value loses its first four characters
     * before the comparison. A converted second value shorter than four characters throws
     * StringIndexOutOfBoundsException. Both conversions are written to the audit log.
     */
    public static int compareBase34(String id_a, String id_b) {
        String conv_a = Base34ToBase10Converter.convert(id_a);
        String conv_b = Base34ToBase10Converter.convert(id_b);
        String subs_b = conv_b.substring(4);
        auditLogger.info(strings[106] + id_a + strings[107] + conv_a);
        auditLogger.info(strings[108] + id_b + strings[107] + conv_b);

        return conv_a.compareTo(subs_b);
    }

    /**
     * Sets enabled state of every UI element inside the container
     * recursively
     *
     * @param enabled the state to be set
     */
    public static void setEnabledRecursive(Container container, boolean enabled) {
        // Only descendants change state; the container passed in keeps its own enabled flag. Each
        // child is set before its own children, and a null container throws NullPointerException.
        int count = container.getComponentCount();
        for (int i = 0; i < count; i++) {
            Component comp = container.getComponent(i);
            comp.setEnabled(enabled);
            if (comp instanceof Container) {
                setEnabledRecursive((Container) comp, enabled);
            }
        }
    }

    /**
     * Returns a readable String representation of a dicom dataset
     *
     * @param dataset dicom dataset to be dumped
     * @return a readable String representation of a dicom dataset
     */
    public static String dumpDataset(Dataset dataset) {
        // Returns the placeholder from strings[11] instead of throwing when there is no dataset;
        // the top level is indented by one tab.
        if (dataset == null) {
            return strings[11];
        }
        StringBuilder buf = new StringBuilder();
        appendDataset(dataset, buf, "\t");
        return buf.toString();
    }

    /**
     * Writes one entry per element: the tag name from the shared dictionary, then the VR.
     * Sequences, and elements without a byte buffer, get an item count and a recursive dump of
     * each non-null item, numbered from 1, with a deeper indent. Every other element gets its VM,
     * length, a value of at most 64 characters from promptValue, and the element's implementation
     * class name. Newlines in values are replaced and carriage returns removed, so each plain
     * element stays on one output line.
     */
    private static void appendDataset(Dataset ds, StringBuilder buf, String indent) {
        if (ds == null) {
            buf.append(indent).append(strings[113]);
            return;
        }
        for (Object item : ds) {
            DcmElement e = (DcmElement) item;
            buf.append(indent);
            buf.append(tagDictionary.toString(e.tag()));
            buf.append("").append(VRs.toString(e.vr()));
            if ((e.vr() == VRs.SQ) || (e.getByteBuffer() == null)) {
                buf.append(strings[114]).append(e.countItems()).append("");
                buf.append("\n");
                for (int i = 0; i < e.countItems(); i++) {
                    Dataset item1 = e.getItem(i);
                    if (item1 != null) {
                        buf.append(indent).append(strings[116]).append(i + 1);
                        buf.append(strings[114]).append(item1.size()).append(strings[117]);
                        appendDataset(item1, buf, indent + strings[119]);
                    }
                }
            } else {
                buf.append(strings[115]).append(e.vm(null));
                buf.append(strings[112]).append(e.length());
                String value = StringUtils.promptValue(e.vr(), e.getByteBuffer(), 64);
                // replaceAll treats its first argument as a regular expression and its second as a
                // replacement pattern, so a backslash or dollar sign in strings[120] would be
                // interpreted rather than copied.
                value = value.replaceAll("\n", strings[120]).replaceAll("\r", "");
                buf.append(strings[118]).append(value).append("");
                buf.append(strings[91]).append(e.getClass().getSimpleName()).append("");
                buf.append("\n");
            }
        }
    }

    /**
     * Uses a scale of 1 with formatBytesScaled.
     */
    public static String formatBytes(long bytes) {
        return formatBytesScaled(bytes, 1);
    }

    /**
     * Values below 1024, including negative ones, come back as the plain number. Below 1048576 the
     * float argument is bytes divided by 1024, otherwise bytes divided by 1048576; 1536 yields 1.5
     * and 3145728 yields 3.0. The scale is spliced into the format pattern between strings[24] and
     * the unit piece, and a negative scale is clamped to 0 first.
     */
    public static String formatBytesScaled(long bytes, int scale) {
        if (scale < 0) scale = 0;
        if (bytes < 1024) {
            return "" + bytes + "";
        }
        if (bytes < 1048576) {
            return String.format(strings[24] + scale + strings[25], ((float) bytes) / 1024);
        }
        return String.format(strings[24] + scale + strings[23], ((float) bytes) / (1024 * 1024));
    }

    /**
     * Each character is followed by its value cast to byte, so characters above 127 wrap: a
     * character with code 233 is reported as -23.
     */
    public static String describeChars(String s) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            buf.append(s.charAt(i)).append("").append((byte) s.charAt(i)).append("");
        }
        return buf.toString();
    }

    /**
     * Switches the whole application to the system look and feel before opening the dialog, and a
     * failure there is only logged. The chooser opens in the last saved directory; a null there
     * leaves the chooser at its default directory. Cancelling or closing returns null, while
     * approval returns a one-element array for single selection and saves the directory of the
     * first chosen file. selectionType takes the JFileChooser selection mode constants.
     */
    public static File[] chooseFiles(int selectionType, boolean multiple) {
        File ret[];
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            LOG.error(strings[84] + e.toString() + "");
        }

        final File lastDirectory = getLastDirectory();
        JFileChooser fc = new JFileChooser(lastDirectory);
        fc.setFileSelectionMode(selectionType);
        fc.setMultiSelectionEnabled(multiple);
        int retVal = fc.showOpenDialog(new JFrame());
        if (retVal != JFileChooser.APPROVE_OPTION) {
            ret = null;
        } else {
            ret = multiple ? fc.getSelectedFiles() : new File[] { fc.getSelectedFile() };
            saveLastDirectoryFromFiles(ret);
        }
        return ret;
    }

    /**
     * Returns null when no directory has been saved yet or when the preference store cannot be
     * read.
     */
    public static File getLastDirectory() {
        String lastDirectory = getPreference(lastDirectoryKey);
        if (lastDirectory != null) {
            return new File(lastDirectory);
        } else {
            return null;
        }
    }

    public static void saveLastDirectory(File path) {
        saveLastDirectoryFromFiles(new File[]{path});
    }

    /**
     * Only the first file counts: a directory is stored as its absolute path, anything else as its
     * parent. An empty array, or a bare name with no parent (so put receives null), throws inside
     * the try and is logged rather than propagated.
     */
    public static void saveLastDirectoryFromFiles(File[] files) {
        try {
            File path = files[0];
            String pathName = path.getAbsolutePath();
            if (!path.isDirectory()) {
                pathName = path.getParent();
            }
            putPreference(lastDirectoryKey, pathName);
        } catch (Exception e) {
            LOG.warn(e.toString());
        }
    }

    /**
     * Reads the value saved by saveLastFileDirectory, which is kept apart from the chooser's last
     * directory.
     */
    public static File getLastFileDirectory() {
        String lastDirectory = getPreference(lastFileDirectoryKey);
        if (lastDirectory != null) {
            return new File(lastDirectory);
        } else {
            return null;
        }
    }

    /**
     * Stores the parent even when the path is itself a directory, unlike
     * saveLastDirectoryFromFiles. A path with no parent passes null to Preferences.put, which
     * throws NullPointerException to the caller.
     */
    public static void saveLastFileDirectory(File path) {
        putPreference(lastFileDirectoryKey, path.getParent());
    }

    public static void setLastPath(String path) {
        putPreference(lastPathKey, path);
    }

    /**
     * Both a missing and an empty stored path give a warning and the fallback from strings[5].
     */
    public static String getLastPath() {
        String lastPath = getPreference(lastPathKey);
        if ((lastPath == null) || lastPath.equals("")) {
            LOG.warn(strings[6]);
            return strings[5];
        }
        return lastPath;
    }

    public static void setSecondaryPath(String path) {
        putPreference(secondaryPathKey, path);
    }

    /**
     * Only a missing value produces the warning and an empty result; a stored empty value is
     * returned without a warning.
     */
    public static String getSecondaryPath() {
        String secondPath = getPreference(secondaryPathKey);
        if (secondPath == null) {
            LOG.warn(strings[21]);
            return "";
        }
        return secondPath;
    }

    public static void saveFlag(boolean flag) {
        String val = "" + flag;
        putPreference(flagKey, val);
    }

    /**
     * Missing value means true, so a fresh installation behaves as if the flag had been saved as
     * true. Any stored text other than true, ignoring case, parses as false.
     */
    public static boolean getFlag() {
        String flag = getPreference(flagKey);
        if (flag == null) {
            LOG.warn(strings[54]);
            return true;
        }
        return Boolean.parseBoolean(flag);
    }

    /**
     * node() creates the node if it does not exist. A failure reading the store is logged and
     * returns null, so callers cannot tell it apart from an unset key.
     */
    public static String getPreference(String key) {
        try {
            return Preferences.userRoot().node(preferencesNodeName).get(key, null);
        } catch (Exception e) {
            LOG.warn(strings[22] + e.toString());
            return null;
        }
    }

    /**
     * Not wrapped in a try: Preferences rejects a null key or value with NullPointerException, and
     * a key over 80 characters or a value over 8192 characters with IllegalArgumentException, and
     * these reach the caller.
     */
    public static void putPreference(String key, String value) {
        Preferences.userRoot().node(preferencesNodeName).put(key, value);
    }

    /**
     * The location is a node path below the user root; a path starting with a slash is taken as
     * absolute.
     */
    public static String getPreference(String location, String key) {
        try {
            return Preferences.userRoot().node(location).get(key, null);
        } catch (Exception e) {
            LOG.warn(strings[22] + e.toString());
            return null;
        }
    }

    /**
     * Preferences stores byte arrays as Base64 text and returns the default, null here, both when
     * the key is absent and when the stored text is not valid Base64.
     */
    public static byte[] getPreferenceBytes(String location, String key) {
        try {
            return Preferences.userRoot().node(location).getByteArray(key, null);
        } catch (Exception e) {
            LOG.warn(strings[22] + e.toString());
            return null;
        }
    }

    public static void putPreferenceNode(String location, String key, String value) {
        Preferences.userRoot().node(location).put(key, value);
    }

    /**
     * Because the bytes are stored Base64-encoded, the value limit applies to the encoded text, so
     * at most 6144 bytes (three quarters of 8192) can be saved in one key.
     */
    public static void putPreferenceBytes(String location, String key, byte[] value) {
        Preferences.userRoot().node(location).putByteArray(key, value);
    }

    /**
     * The same throwable is written twice, at fatal and at warn level, and errorLogger only
     * receives a fixed message without the stack trace. A failure while logging is itself logged
     * instead of propagated, so callers in crash paths never see an exception from here.
     */
    public static void logFatal(Throwable t) {
        try {
            LOG.fatal(strings[37], t);
            LOG.warn(strings[35], t);
            errorLogger.error(strings[34]);
        } catch (Exception e) {
            LOG.error(strings[36] + e.toString() + "", e);
        }
    }

    /**
     * Creates the directory tree when missing, then proves write access by creating and deleting a
     * probe file whose name ends with the current milliseconds, trying new times until the name is
     * unused. Only an exception makes the result false: the return values of mkdirs, createNewFile
     * and delete are not checked.
     */
    public static boolean isWritableDirectory(String location) {
        try {
            File path = new File(location);
            if (!path.exists()) {
                path.mkdirs();
            }

            File path2;
            do {
                long time = System.currentTimeMillis();
                String location2 = location + strings[32] + String.valueOf(time);
                path2 = new File(location2);
            } while (path2.exists());
            path2.createNewFile();
            path2.delete();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reverses char by char, so a surrogate pair comes out with its two halves swapped. A null
     * source throws NullPointerException.
     */
    public static String reverseString(String source) {
        int i, len = source.length();
        StringBuffer dest = new StringBuffer(len);

        for (i = (len - 1); i >= 0; i--) {
            dest.append(source.charAt(i));
        }
        return dest.toString();
    }

    /**
     * Events per second from two millisecond timestamps: start 1000, end 3000 and count 50 give
     * 50000 / 2000 = 25.0. A zero interval is treated as 1 ms so the division stays defined. count
     * * 1000 is computed in int before widening, so counts above 2147483 overflow.
     */
    public static double rate(long start, long end, int count) {
        long interval = end - start;
        if (interval == 0) {
            interval = 1;
        }
        return (double) (count * 1000) / interval;
    }

    /**
     * For each format ImageIO can read, checks whether a reader whose class name ends with the
     * first suffix exists, then one ending with the second. It logs a tab-separated row per
     * format, with the note from strings[14] when exactly one of the two is present.
     */
    public static void logReaderFormats() {
        String[] readerFormatNames = ImageIO.getReaderFormatNames();
        String s1 = strings[12];
        String s2 = strings[13];
        for (String string : readerFormatNames) {
            boolean ok1, ok2;
            try {
                findImageReader(string, s1);
                ok1 = true;
            } catch (Exception e) {
                ok1 = false;
            }
            try {
                findImageReader(string, s2);
                ok2 = true;
            } catch (Exception e) {
                ok2 = false;
            }
            String note = ok1 != ok2 ? strings[14] : "";
            LOG.info(string + "\t" + ok1 + "\t" + ok2 + "\t" + note);
        }
    }

    /**
     * Returns the first reader, in ImageIO's iteration order, whose class name ends with the
     * suffix. Throwing when none matches lets logReaderFormats turn absence into false through its
     * catch.
     */
    private static ImageReader findImageReader(final String formatName, final String suffix) {
        Iterator<ImageReader> iter = ImageIO.getImageReadersByFormatName(formatName);
        while (iter.hasNext()) {
            final ImageReader reader = iter.next();
            if (reader.getClass().getName().endsWith(suffix))
                return reader;
        }
        throw new RuntimeException();
    }

    /**
     * Packs up to four characters big-endian, one byte per character: AB gives 65 * 256 + 66 =
     * 16706. Values are added without masking, so a character above 255 spills into the
     * neighbouring byte. Null or more than four characters gives -1, an empty string gives 0, and
     * a four-character string starting with a character of 128 or more gives a negative number.
     */
    public static int stringToInt(String s) {
        if (s == null) return -1;
        int len = s.length();
        if (len > 4) return -1;
        int ret = 0;
        for (int i = 0; i < len; i++) {
            int shift = (len - i - 1) * 8;
            ret += (s.charAt(i) << shift);
        }
        return ret;
    }

    /**
     * True for any character from 0 to 9; parseNumber uses it for every digit test.
     */
    public static final boolean isOddDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Bounds-checked so a position of -1 or past the end gives false instead of an exception;
     * parseNumber relies on this when it looks one place before the first digit for a minus sign.
     */
    public static final boolean hasCharAt(char[] chars, int pos, char c) {
        return pos >= 0 && pos < chars.length && chars[pos] == c;
    }

    // Parse a number. Possible separators are "." and ",". Returns
    // 0 if the string is empty or there is no number inside.
    public static double parseDouble(String str) {
        // A null string throws NullPointerException here instead of returning 0.
        return parseNumber(str, '.');
    }

    /**
     * Both dot and comma are first replaced by the chosen separator. Parsing then skips everything
     * up to the first digit, takes digits with at most one separator, and applies a minus only
     * when the character just before the first digit is a minus. With a dot separator, abc -12,5kg
     * becomes -12.5, 1.2.3 gives 1.2, and -.5 gives 5.0 because the minus is not adjacent to a
     * digit. Double.valueOf accepts only a dot, so any other separator makes a fractional number
     * throw NumberFormatException. A separator of 0 skips the replacement and stops at the first
     * non-digit.
     */
    public static double parseNumber(String str, char separator) {
        if (separator != 0) str = str.replace('.', separator).replace(',', separator);
        char[] s = str.toCharArray();
        int begin = 0;
        while (begin < s.length && !isOddDigit(s[begin])) {
            begin++;
        }
        boolean dot = false;
        int end = begin;
        for (; end < s.length; end++) {
            if (isOddDigit(s[end])) {
                continue;
            }
            if (!dot && hasCharAt(s, end, separator)) {
                dot = true;
                continue;
            }
            break;
        }
        double sign = hasCharAt(s, begin - 1, '-') ? -1.0 : +1.0;
        if (begin < end) {
            double ret = sign * Double.valueOf(str.substring(begin, end));
            return ret;
        }
        return 0.0;
    }

    /**
     * Hex tag followed either by the dictionary name or by the unknown-tag text from strings[89].
     */
    public static String describeTag(int e) {
        TagDictionary.Entry entry = tagDictionary.lookup(e);
        return entry != null
                ? (Converter.int2hex(e) + strings[90] + entry.name)
                : (Converter.int2hex(e) + strings[89]);
    }

    /**
     * Despite the name, each byte is written as a signed decimal number followed by a space, with
     * no length limit: the bytes 10 and -1 give 10 -1 followed by a trailing space.
     */
    public static String toHexString(byte[] data) {
        return toDelimitedString(data, Integer.MAX_VALUE, " ");
    }

    /**
     * Writes at most len values, each followed by the delimiter, so the result always ends with a
     * delimiter when any value is written. A null array gives the placeholder from strings[11].
     */
    public static String toDelimitedString(byte[] data, int len, String delimiter) {
        if (data == null) return strings[11];
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; ++i) {
            if (i >= len) break;
            buf.append(data[i]).append(delimiter);
        }
        return buf.toString();
    }

    /**
     * Elements go through String.valueOf, so a null element appears as the text null; every
     * element is followed by a space.
     */
    public static String joinObjects(Object[] array) {
        if (array == null) return strings[11];
        StringBuffer buf = new StringBuffer();
        for (Object o : array) {
            buf.append(o).append(" ");
        }
        return buf.toString();
    }

    /**
     * listFiles3, listFiles4 and listFiles2 only wrap their input in an array and delegate to
     * listFilesTimed.
     */
    public static Vector<File> listFiles3(String filename, boolean recursive) {
        return listFiles4(new File(filename), recursive);
    }

    public static Vector<File> listFiles4(File file, boolean recursive) {
        return listFilesTimed(new File[]{file}, recursive);
    }

    public static Vector<File> listFiles2(Vector<File> files, boolean recursive) {
        return listFilesTimed(files.toArray(new File[files.size()]), recursive);
    }

    /**
     * Collects from depth 0 and logs how many files were found and how many milliseconds the walk
     * took.
     */
    public static Vector<File> listFilesTimed(File[] fileArray, boolean recursive) {
        Vector<File> files = new Vector<File>();
        final long t1 = System.currentTimeMillis();
        collectFiles(fileArray, files, 0, recursive);
        final long t2 = System.currentTimeMillis();
        LOG.info(strings[49] + files.size() + strings[48] + (t2 - t1)
                + strings[47]);
        return files;
    }

    /**
     * Sorts the given array in place by path before walking it, so results come out in path order
     * within each directory. A directory is opened only when recursion is on and the depth allows
     * it; otherwise it is dropped, so a non-recursive call on a directory returns nothing from it.
     * An unreadable directory makes listFiles return null, and sorting that throws
     * NullPointerException.
     */
    private static void collectFiles(File[] files, Vector<File> col, int depth, boolean r) {
        Arrays.sort(files);
        for (File file : files) {
            boolean recurse = file.isDirectory() && (depth < maxDepth) && r;
            if (recurse) {
                collectFiles(file.listFiles(), col, depth + 1, r);
            } else if (file.isFile()) {
                col.add(file);
            }
        }
    }

    /**
     * Depth-first: for each URL, entries reachable through its index listing are gathered before
     * the URL's own link entries.
     */
    public static Vector<URL> collectUrls(URL[] urls) {
        Vector<URL> collected = new Vector<URL>();
        collectUrlsRecursive(urls, collected, 0);
        return collected;
    }

    private static void collectUrlsRecursive(URL[] urls, Vector<URL> collected, int depth) {
        for (URL url : urls) {
            // a reader gives null for a URL it cannot read: that URL adds nothing
            if (depth < maxDepth) {
                URL[] entries = readIndexEntries(url);
                if (entries != null) collectUrlsRecursive(entries, collected, depth + 1);
            }
            URL[] entries = readUrlEntries(url);
            if (entries == null) continue;
            for (URL u : entries) {
                collected.add(u);
            }
        }
    }

    /**
     * Reads the page twice: the first pass only counts accepted lines, since no array exists yet,
     * and the second allocates an array of that count and fills it. Both passes must see the same
     * content; if the second pass finds more accepted lines, the array write throws
     * ArrayIndexOutOfBoundsException, which is not caught. A line is kept when it contains
     * strings[75] or strings[76] and none of strings[72], strings[77], strings[74], strings[73] or
     * strings[80]. Links that do not contain strings[78] are made absolute with protocol,
     * strings[70], host and path. After an IOException the result is null, or a partly filled
     * array with null slots if the failure came in the second pass.
     */
    public static URL[] readUrlEntries(final URL url) {
        URL[] urls = null;
        String path = url.getPath();
        String protocol = url.getProtocol();
        String hostname = url.getHost();
        String pref = protocol + strings[70] + hostname + path;
        int cnt = 0;
        try {
            int index = -1;
            // Two passes - first to count the entries, then to read them
            for (int pass = 0; pass < 2; ) {
                String output = "";
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
                if (pass == 1) {
                    urls = new URL[cnt];
                    index = -1;
                }
                while (reader.ready()) {
                    String input = reader.readLine();
                    if (input == null) {
                        continue;
                    }
                    int index2 = input.indexOf(strings[75]);
                    if (index2 < 0) {
                        index2 = input.indexOf(strings[76]);
                        if (index2 < 0) {
                            continue;
                        }
                        index2 = input.indexOf(strings[72]);
                    } else {
                        index2 = input.indexOf(strings[72]);
                    }
                    if (index2 >= 0) {
                        continue;
                    }
                    index2 = input.indexOf(strings[77]);
                    if (index2 >= 0) {
                        continue;
                    }
                    index2 = input.indexOf(strings[74]);
                    if (index2 >= 0) {
                        continue;
                    }
                    index2 = input.indexOf(strings[73]);
                    if (index2 >= 0) {
                        continue;
                    }
                    index2 = input.indexOf(strings[80]);
                    if (index2 >= 0) {
                        continue;
                    }
                    index2 = input.indexOf(strings[76]);
                    if (index2 < 0) {
                        index2 = input.indexOf(strings[75]);
                        if (index2 < 0) {
                            continue;
                        }
                    }

                    String href, href2;
                    href = input.substring(index2 + 1);
                    href2 = href.substring(href.indexOf("") + 1);
                    href = href2.substring(0, href2.indexOf(""));
                    if (href.indexOf(strings[78]) < 0) {
                        index++;
                        if (urls != null) {
                            href = pref + href;
                            urls[index] = new URL(href);
                        }
                    }
                    output += href;
                    output += strings[71];
                }
                reader.close();
                cnt = index + 1;
                pass++;
            }

        } catch (final MalformedURLException e) {
            LOG.error(strings[110]);
        } catch (final IOException e) {
            LOG.error(strings[14] + e.toString());
        }
        return urls;
    }

    /**
     * Same two-pass counting and filling as readUrlEntries, but for index lines. A line must
     * contain strings[80] or strings[79], which readUrlEntries rejects, so the two readers split
     * the listing between them. The link is taken from a fixed 9-character offset past the
     * position of strings[75], falling back to strings[76]. Rejected lines and absolute prefixing
     * follow the same rules, and I/O errors here are logged only at debug level.
     */
    public static URL[] readIndexEntries(final URL url) {
        URL[] urls = null;
        String path = url.getPath();
        String protocol = url.getProtocol();
        String hostname = url.getHost();
        String pref = protocol + strings[70] + hostname + path;
        int cnt = 0;
        try {
            int index = -1;
            // Two passes - first to count the entries, then to read them
            for (int pass = 0; pass < 2; ) {
                String output = "";
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
                if (pass == 1) {
                    urls = new URL[cnt];
                    index = -1;
                }
                while (reader.ready()) {
                    String input = reader.readLine();
                    if (input == null) {
                        continue;
                    }
                    int index2 = input.indexOf(strings[80]);
                    if (index2 < 0) {
                        index2 = input.indexOf(strings[79]);
                        if (index2 < 0) {
                            continue;
                        }
                        index2 = input.indexOf(strings[75]);
                    } else {
                        index2 = input.indexOf(strings[75]);
                    }

                    int start = index2;
                    if (index2 < 0) {
                        index2 = input.indexOf(strings[76]);
                        start = index2;
                        if (index2 < 0) {
                            continue;
                        }
                        index2 = input.indexOf(strings[72]);
                    } else {
                        index2 = input.indexOf(strings[72]);
                    }
                    if (index2 >= 0) {
                        continue;
                    }
                    index2 = input.indexOf(strings[77]);
                    if (index2 >= 0) {
                        continue;
                    }
                    index2 = input.indexOf(strings[74]);
                    if (index2 >= 0) {
                        continue;
                    }
                    index2 = input.indexOf(strings[73]);
                    if (index2 >= 0) {
                        continue;
                    }
                    String href2;
                    href2 = input.substring(start + 9);
                    href2 = href2.substring(0, href2.indexOf("") - 1);
                    index2 = href2.indexOf("");
                    String hrefLine = href2;
                    if (index2 >= 0) {
                        hrefLine = href2.substring(0, index2);
                    }
                    if (hrefLine.indexOf(strings[78]) < 0) {
                        index++;
                        if (urls != null) {
                            hrefLine = pref + hrefLine;
                            urls[index] = new URL(hrefLine);
                        }
                    }
                    output += hrefLine;
                    output += strings[71];
                }
                reader.close();
                cnt = index + 1;
                pass++;
            }

        } catch (final MalformedURLException e) {
            LOG.error(strings[81]);
        } catch (final IOException e) {
            LOG.debug(strings[14] + e.toString());
        }
        return urls;
    }

    /**
     * Copies a file to another location
     *
     * @param sourcePath source file
     * @param targetPath target file
     */
    public static void copyFile(final String sourcePath, final String targetPath) throws IOException {
        final File input = new File(sourcePath);
        final File output = new File(targetPath);
        final InputStream inStream = new FileInputStream(input);
        final OutputStream outStream = new FileOutputStream(output);
        final byte[] buffer = new byte[1024 * 4];
        int length;
        while ((length = inStream.read(buffer)) >= 0) {
            outStream.write(buffer, 0, length);
        }
        outStream.close();
        inStream.close();
    }

    /**
     * A size below 1 (an image not yet loaded reports -1) gives null. A BufferedImage is returned
     * as the same object, not copied. Anything else is loaded fully through ImageIcon, then drawn
     * into a screen-compatible image, or into a TYPE_INT_RGB image when there is no display or the
     * configuration rejects the size. Past the early return hasAlpha is always false, so the
     * result is opaque and never has an alpha channel.
     */
    public static BufferedImage toBufferedImage(Image image) {
        if (((image.getWidth(null) < 1)) || image.getHeight(null) < 1) {
            return null;
        }
        boolean hasAlpha = image instanceof BufferedImage;
        if (hasAlpha) {
            return (BufferedImage) image;
        }
        image = new ImageIcon(image).getImage();
        BufferedImage bufferedImage = null;
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        try {
            int transparency = Transparency.OPAQUE;
            if (hasAlpha) {
                transparency = Transparency.BITMASK;
            }
            GraphicsDevice device = environment.getDefaultScreenDevice();
            GraphicsConfiguration graphicsConfiguration = device.getDefaultConfiguration();
            if (((image.getWidth(null) > 0)) && (image.getHeight(null) > 0)) {
                bufferedImage = graphicsConfiguration.createCompatibleImage(image.getWidth(null), image.getHeight(null),
                        transparency);
            }
        } catch (HeadlessException e) {
            // headless environment
        } catch (IllegalArgumentException e) {
            LOG.info("", e);
        }
        if (bufferedImage == null) {
            int type = BufferedImage.TYPE_INT_RGB;
            if (hasAlpha) {
                type = BufferedImage.TYPE_INT_ARGB;
            }
            bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        }
        // Copy image to buffered image.
        bufferedImage = drawImage(image, bufferedImage);
        return bufferedImage;
    }

    /**
     * Draws at the origin without scaling into the given image and returns that same object; the
     * Graphics is disposed so repeated calls do not hold native resources.
     */
    public static BufferedImage drawImage(Image image, BufferedImage bufferedImage) {
        Graphics g = bufferedImage.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bufferedImage;
    }

    /**
     * Null, empty, and values starting with 0 or 9 give null without parsing; all other values are
     * parsed with dateOnlyFormat.
     */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        if (date.length() == 0) {
            return null;
        }
        final int first = date.charAt(0);
        if (first == '0') {
            return null;
        }
        if (first == '9') {
            return null;
        }
        return parseDate(date, dateOnlyFormat);
    }

    /**
     * No leading-character filter here: every non-empty value is parsed with dateTimeFormat.
     */
    public static Date parseLongDate(String date) {
        if (date == null) return null;
        if (date.length() == 0) return null;
        return parseDate(date, dateTimeFormat);
    }

    /**
     * A non-empty time is appended directly to the date and the joined text is parsed with
     * dateTimeCompactFormat; without a time the date is parsed alone with dateOnlyFormat. Dates
     * starting with 0 or 9 give null either way.
     */
    public static Date parseDateWithFallback(String date, String time) {
        if (date == null) return null;
        if (date.length() == 0) return null;
        final int first = date.charAt(0);
        if (first == '0') {
            return null;
        }
        if (first == '9') {
            return null;
        }
        if (time != null && time.length() != 0) {
            date += time;
            return parseDate(date, dateTimeCompactFormat);
        }
        return parseDate(date, dateOnlyFormat);
    }

    /**
     * The caller's empty value stands in both for a null date and for a formatter failure, so the
     * result is never null unless empty itself is null.
     */
    public static String formatDate(Date date, SimpleDateFormat format, String empty) {
        if (date == null) {
            return empty;
        }
        try {
            return format.format(date);
        } catch (Exception e) {
            LOG.warn(strings[33] + date + "");
            return empty;
        }
    }

    /**
     * SimpleDateFormat.parse(String) reads from the start and ignores trailing text, and formats
     * are lenient by default, so an out-of-range field such as month 13 rolls into the next year
     * rather than failing. A parse failure is logged at info level and returns null.
     */
    public static Date parseDate(String date, final SimpleDateFormat format) {
        Date conv = null;
        if (date == null) {
            return null;
        }
        if (date.length() == 0) {
            return null;
        }
        try {
            conv = format.parse(date);
        } catch (Exception e) {
            LOG.info(strings[55] + date);
        }
        return conv;
    }

    /**
     * Appends a text node and an element with the given value to an xml
     * element
     */
    public static void appendElement(Document document, Element parent, String label, String name, Object value) {
        parent.appendChild(document.createTextNode(label));
        Element data = document.createElement(name);
        data.setTextContent(String.valueOf(value));
        parent.appendChild(data);
    }

    /**
     * Null or blank input gives an empty result. Otherwise the text is trimmed, optionally
     * delocalized and upper-cased, and stripped of matches of strings[26] when removeChars is set.
     * Matches of strings[27] are always removed last. toUpperCase uses the default locale, so the
     * same input can normalize differently on machines with different locales. Both patterns go
     * through replaceAll and are regular expressions.
     */
    private static String normalizeString(String text, boolean delocalize, boolean toUpper, boolean left, boolean right,
                                          boolean removeChars) {
        String normalized = "";
        if (text == null) return normalized;
        text = text.trim();
        if (text.length() == 0) return normalized;
        if (delocalize) {
            text = Delocalizer.delocalize(text);
        }
        if (toUpper) {
            text = text.toUpperCase();
        }
        if (removeChars) {
            text = text.replaceAll(strings[26], "");
        }
        if (left) {
            text = "" + text;
        }
        if (right) {
            text += "";
        }
        text = text.replaceAll(strings[27], "");
        return text;
    }

    public static String normalizeKey(String text) {
        return normalizeString(text, true, true, false, true, true);
    }

    /**
     * normalizeLabel and normalizeText pass identical flags, so they always return the same result
     * for the same input.
     */
    public static String normalizeLabel(String text) {
        return normalizeString(text, true, true, false, false, false);
    }

    public static String normalizeText(String text) {
        return normalizeString(text, true, true, false, false, false);
    }

    /**
     * The only variant that sets every flag.
     */
    public static String normalizeStrict(String text) {
        return normalizeString(text, true, true, true, true, true);
    }

    /**
     * Prints one tab-separated row per character code 0 to 255 with the results of several
     * Character tests. The isSupplementaryCodePoint column is always false because a char never
     * exceeds 0xFFFF.
     */
    public static void printCharTable() {
        for (char c = 0; c <= 255; c++) {
            System.out.print((int) c);
            System.out.print("\t");
            System.out.print((char) c);
            System.out.print("\t");
            System.out.print(Character.isDefined(c));
            System.out.print("\t");
            System.out.print(Character.isHighSurrogate(c));
            System.out.print("\t");
            System.out.print(Character.isIdentifierIgnorable(c));
            System.out.print("\t");
            System.out.print(Character.isISOControl(c));
            System.out.print("\t");
            System.out.print(Character.isJavaIdentifierPart(c));
            System.out.print("\t");
            System.out.print(Character.isJavaIdentifierStart(c));
            System.out.print("\t");
            System.out.print(Character.isLetterOrDigit(c));
            System.out.print("\t");
            System.out.print(Character.isLowSurrogate(c));
            System.out.print("\t");
            System.out.print(Character.isSupplementaryCodePoint(c));
            System.out.print("\t");
            System.out.print(Character.isUnicodeIdentifierPart(c));
            System.out.print("\t");
            System.out.println();
        }
    }

    /**
     * The input's content is never used: any non-empty input yields today's date formatted with
     * dateOnlyFormat. Synchronizing on the class serializes calls that go through this method
     * only.
     */
    public static synchronized String formatTimestamp(final String input) {
        if (input == null) return null;
        if (input.length() <= 0) return null;
        String formatted = dateOnlyFormat.format(new Date());
        return formatted;
    }

    public static String anonymizeLetters(String input) throws NoSuchAlgorithmException {
        return Utils.anonymize(input, 26, 97);
    }

    public static String anonymizeDigits(String input) throws NoSuchAlgorithmException {
        return Utils.anonymize(input, 10, 48);
    }

    /**
     * Returns strings[104] for an empty vector. Otherwise it computes count, mean, population
     * standard deviation as the square root of the mean of squares minus the squared mean, minimum
     * and maximum. For 1, 2, 3 the mean is 2, the mean of squares is 14 / 3, and the deviation is
     * sqrt(0.667), about 0.816. Rounding can make the difference slightly negative for nearly
     * equal values, giving NaN. A null element throws NullPointerException on unboxing.
     */
    public static String describeStats(Vector<Double> vec) {
        if (vec.size() == 0) return strings[104];
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        double total = 0.0;
        double countSq = 0.0;
        for (int i = 0; i < vec.size(); i++) {
            double dbl = vec.get(i);
            if (min > dbl) min = dbl;
            if (max < dbl) max = dbl;
            countSq += dbl * dbl;
            total += dbl;
        }
        double avg = total / vec.size();
        double deviation = Math.sqrt(countSq / vec.size() - avg * avg);
        final String formatted = String.format(strings[103], vec.size(), avg, deviation, min, max);
        return formatted;
    }

    /**
     * An empty vector gives 0.0 instead of dividing by zero.
     */
    public static double average(Vector<Double> vec) {
        if (vec.size() == 0) return 0.0D;
        double total = 0.0;
        for (int i = 0; i < vec.size(); i++) {
            double dbl = vec.get(i);
            total += dbl;
        }
        double avg = total / vec.size();
        return avg;
    }

    /**
     * HexFormat.parseHex accepts upper- or lowercase digits but requires an even length and no
     * separators, otherwise it throws IllegalArgumentException; hexStringToBytes behaves the same.
     */
    public static byte[] hexToByteArray(String hex) {
        byte[] val = HexFormat.of().parseHex(hex);
        return val;
    }

    /**
     * Maps each character c to (c - 20) * 3, and fromScrambledInts reverses it as 20 + i / 3. A
     * with code 65 becomes 135 and returns as 20 + 45 = 65. The round trip is exact only for
     * values produced here, which are multiples of 3.
     */
    public static int[] toScrambledInts(String s) {
        int[] array = new int[s.length()];
        for (int i = 0; i < s.length(); i++) {
            char chr = s.charAt(i);
            array[i] = (chr - 20) * 3;
        }
        return array;
    }

    public static String fromScrambledInts(int[] array) {
        StringBuilder builder = new StringBuilder();
        for (int i : array) {
            builder.append((char) (20 + (i / 3)));
        }
        return builder.toString();
    }

    /**
     * Builds a class name and a method name from integer arrays, looks up a public method taking
     * one int, and invokes it with a null target and -1, so the method must be static. Any
     * failure, including a missing class or method, is printed to standard output and not
     * rethrown.
     */
    public static void invokeStaticByName() {
        try {
            String classInt = fromScrambledInts(new int[]{});
            String methodInt = fromScrambledInts(new int[]{}).trim();
            Class<?> className = Class.forName(classInt);
            Method method = className.getMethod(methodInt, new Class<?>[]{Integer.TYPE});
            method.invoke(null, new Integer(-1));
        } catch (Exception ex) {
            System.out.println(strings[4] + ex.toString());
        }
    }

    public static byte[] hexStringToBytes(String hexString) {
        byte[] bytes = HexFormat.of().parseHex(hexString);
        return bytes;
    }

    /**
     * Transform the specified bytes into a hex String.
     *
     * @param bytes The bytes to transform
     * @return hex value of the bytes as a String.
     */
    public static String bytesToHex(byte[] bytes) throws UnsupportedEncodingException {
        byte[] hexBytes = new byte[bytes.length * 2];
        int index = 0;

        for (byte b : bytes) {
            int v = b & 0xff;
            hexBytes[index++] = hexDigits[v >>> 4];
            hexBytes[index++] = hexDigits[v & 0xf];
        }

        String hex = new String(hexBytes, strings[10]);
        return hex;
    }

    /**
     * encryptString and decryptString both go through cipherString, which encodes input and key
     * with the given charset and decodes the resulting bytes back with the same charset.
     */
    public static String encryptString(String secureString, String keyString, String charset)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        String encrypted = cipherString(secureString, keyString, Cipher.ENCRYPT_MODE, charset);
        return encrypted;
    }

    public static String decryptString(String secureString, String keyString, String charset)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        String decrypted = cipherString(secureString, keyString, Cipher.DECRYPT_MODE, charset);
        return decrypted;
    }

    /**
     * Takes raw ciphertext and key bytes and decodes only the decrypted plaintext with the
     * charset.
     */
    public static String decryptBytesToString(byte[] secureBytes, byte[] keyBytes, String charset)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        byte[] decryptedBytes = cipherBytes(secureBytes, keyBytes, Cipher.DECRYPT_MODE);
        String decrypted = new String(decryptedBytes, charset);
        return decrypted;
    }

    public static byte[] encryptBytes(byte[] secureBytes, byte[] keyBytes)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        byte[] encrypted = cipherBytes(secureBytes, keyBytes, Cipher.ENCRYPT_MODE);
        return encrypted;
    }

    private static String cipherString(String input, String key, int mode, String charset)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        byte[] targetBytes = input.getBytes(charset);
        byte[] keyBytes = key.getBytes(charset);
        byte[] encrypted = cipherBytes(targetBytes, keyBytes, mode);
        String encryptedString = new String(encrypted, charset);
        return encryptedString;
    }

    /**
     * The same table entry names both the key algorithm and the Cipher transformation, and a new
     * Cipher is created and initialized on every call. A key length the algorithm does not accept
     * raises InvalidKeyException.
     */
    private static byte[] cipherBytes(byte[] targetBytes, byte[] key, int mode)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        String secureKeyLabel = strings[15];
        String cipherLabel = strings[15];
        SecretKeySpec secureKey = new SecretKeySpec(key, secureKeyLabel);
        Cipher cipher = Cipher.getInstance(cipherLabel);
        cipher.init(mode, secureKey);
        byte[] encrypted = cipher.doFinal(targetBytes);
        return encrypted;
    }

    /**
     * Adding 1 and clearing the lowest bit rounds odd values up and leaves even ones alone: 5
     * gives 6, 6 gives 6 (7 with the bit cleared) and -3 gives -2. Integer.MAX_VALUE overflows to
     * Integer.MIN_VALUE.
     */
    public static int roundUpToEven(int input) {
        return (input + 1) & ~1;
    }

    /**
     * Prints free bytes, total bytes and used percentage for the location in strings[111]; any
     * failure is logged and not rethrown.
     */
    public static void printDiskStats() {
        try {
            String location = strings[111];
            System.out.println(formatBytes(getFreeSpace(location)));
            System.out.println(formatBytes(getTotalSpace(location)));
            System.out.println("" + getUsedPercent(location) + "");
        } catch (Exception e) {
            LOG.error(e.toString());
        }
    }

    /**
     * File.getTotalSpace reports 0 for a path that does not exist, which is turned into
     * InvalidAttributesException. Free and usable space are logged when they differ, and the
     * usable figure, the space this JVM can actually write, is returned.
     */
    public static long getFreeSpace(String location) throws InvalidAttributesException {
        File path = new File(location);
        if (path.getTotalSpace() == 0) {
            throw new InvalidAttributesException(strings[29] + location + "");
        }
        long bytes = path.getFreeSpace();
        long uBytes = path.getUsableSpace();
        if (bytes != uBytes)
            LOG.info(strings[31] + bytes + strings[30] + uBytes + "");
        bytes = path.getUsableSpace();
        return bytes;
    }

    /**
     * Throws the same kind of exception as getFreeSpace, with a message that does not include the
     * location.
     */
    public static long getTotalSpace(String location) throws InvalidAttributesException {
        File path = new File(location);
        if (path.getTotalSpace() == 0) {
            throw new InvalidAttributesException(strings[102]);
        }
        long bytes = path.getTotalSpace();
        return bytes;
    }

    /**
     * Used share is (total minus usable) over total, times 100, truncated toward zero: a total of
     * 500 GB with 125 GB usable gives 75. Each File query runs separately, so the figures can
     * shift slightly between calls on a busy disk.
     */
    public static int getUsedPercent(String location) throws InvalidAttributesException {
        long totalSpace = getTotalSpace(location);
        return (int) (((double) (totalSpace - getFreeSpace(location)) / (totalSpace)) * 100);
    }

    /**
     * Compute equation of a line based on given two points
     *
     * @param p1 first point
     * @param p2 second point
     * @return equation of a line presented as (b, a) (required to describe a
     *         vertical lines)
     */
    public static Point2DDouble computeLine(Point p1, Point p2) {
        // The slope is a and the intercept b, returned in the order (b, a). For (0,1) and (2,5), a
        // = 2 and b = 1. A vertical pair gets dx = 1e-6 instead of a division by zero: (3,0) and
        // (3,4) give a = 4e6 and b = -1.2e7.
        double dx = ((double) p2.getX()) - p1.getX();
        if (dx == 0) dx = 1e-6;
        double a = (((double) p2.getY()) - p1.getY()) / dx;
        double b = p1.getY() - a * p1.getX();
        return new Point2DDouble(b, (double) a);
    }

    /**
     * Empties a directory recursively and leaves the directory itself in place: each subdirectory
     * is emptied first so its own delete can succeed. The count includes every file and
     * subdirectory deleted, so a directory holding a.txt and sub/b.txt gives 3. A path that is not
     * a readable directory makes listFiles return null, and the loop then throws
     * NullPointerException.
     */
    public static int deleteDirectoryContents(String path) {
        int deleted = 0;
        File directory = new File(path);
        for (File file : directory.listFiles()) {
            if (file.isDirectory()) {
                deleted += deleteDirectoryContents(file.getAbsolutePath());
            }
            if (file.delete()) {
                deleted++;
                auditLogger.info(strings[9] + file.getAbsolutePath());
            }
        }
        return deleted;
    }

    /**
     * An existing target is deleted before the rename, so if the rename then fails the old target
     * is already gone. renameTo can fail where the move crosses file systems, and any failure
     * surfaces as IOException, so the method returns true whenever it returns at all.
     */
    public static boolean moveFile(String source, String target, boolean overwrite) throws IOException {
        File sourceFile = new File(source);
        File targetFile = new File(target);
        if (!sourceFile.canRead()) {
            throw new IOException(strings[42] + sourceFile.getAbsolutePath());
        } else if (targetFile.exists()) {
            if (!overwrite) {
                throw new IOException(strings[44] + targetFile.getAbsolutePath() + strings[40]);
            } else {
                boolean deleted = targetFile.delete();
                if (!deleted) {
                    throw new IOException(strings[41] + targetFile.getAbsolutePath());
                }
            }
        }
        boolean ok = sourceFile.renameTo(targetFile);
        if (!ok) {
            throw new IOException(strings[43] + sourceFile.getAbsolutePath() + strings[45]
                    + targetFile.getAbsolutePath() + "");
        }
        return ok;
    }

    /**
     * An empty array counts as all zero.
     */
    public static boolean isAllZero(byte[] bytes) {
        for (byte b : bytes) {
            if (b != 0) return false;
        }
        return true;
    }

    /**
     * Tries names built from the parent, strings[3], a counter and strings[1] plus the original
     * name, for counters 1 to 999, and throws once 999 candidates exist. A filename without a
     * directory has a null parent, which string concatenation turns into the text null at the
     * start of the path.
     */
    public static File nextAvailableFile(String filename) throws IOException {
        File file = new File(filename);
        String path = file.getParent() + "";
        int index = 1;
        while (true) {
            File next = new File(path + strings[3] + index++ + strings[1]
                    + file.getName());
            if (!next.exists()) {
                return next;
            }
            if (index >= 1000) {
                throw new IOException(strings[2]);
            }
        }
    }

    /**
     * Copies the resource with the given name from the JAR to the specified
     * target directory
     *
     * @param resourceName name of the resource contained within the jar
     * @param targetDir    target directory to copy the resource to
     */
    public static void extractResource(final String resourceName, final String targetDir)
            throws IOException, URISyntaxException {
        try {
            URL url = AppUtilities.class.getClassLoader().getResource(resourceName);
            if (url == null || resourceName.isEmpty()) {
                throw new IOException(strings[122] + resourceName);
            }
            downloadResource(url, targetDir);
        } catch (Exception e) {
            LOG.warn(strings[121] + resourceName + strings[123] + targetDir
                    + strings[58] + e.toString());
        }
    }

    /**
     * The output name is the URL text after its last slash. The file is registered for deletion
     * when the JVM exits normally, so it serves only as a temporary copy. copyStream closes both
     * streams.
     */
    public static String downloadResource(URL url, String targetDir) throws IOException, FileNotFoundException {
        InputStream is = url.openStream();
        String urls = url.toString();
        String filename = urls.substring(urls.lastIndexOf('/') + 1);
        File outputFile = new File(targetDir + "" + filename);
        copyStream(is, new FileOutputStream(outputFile));
        outputFile.deleteOnExit();
        return filename;
    }

    /**
     * Class.getResourceAsStream resolves a name without a leading slash relative to this class's
     * package, and a missing resource gives null, which is turned into IOException.
     */
    public static byte[] readResourceBytes(final String resource) throws IOException {
        InputStream is = AppUtilities.class.getResourceAsStream(resource);
        if (is == null) {
            throw new IOException(strings[0] + resource);
        }
        // Read all bytes from the input stream into a byte array
        return readAllBytes(is);
    }

    /**
     * available() is only a sizing hint for the buffer. The caller's stream is closed by
     * copyStream, so it cannot be reused afterwards.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(inputStream.available());
        // Read from the input stream and write it to the output stream
        copyStream(inputStream, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Copies in 4 KB blocks until read reports end of stream, then closes both streams, including
     * those passed in by the caller.
     */
    public static void copyStream(InputStream inStream, OutputStream outStream) throws IOException {
        final byte[] buffer = new byte[1024 * 4];
        int length;
        while ((length = inStream.read(buffer)) >= 0) {
            outStream.write(buffer, 0, length);
        }
        outStream.close();
        inStream.close();
    }

    /**
     * Joins the system property named by strings[7] with the prefix and creates at most one
     * directory level. The result of mkdir is ignored, so the absolute path is returned even when
     * creation failed, and a missing property yields a path relative to the working directory.
     */
    public static String getTempDirectory() {
        String prefix = strings[8];
        String property = System.getProperties().getProperty(strings[7], "");
        File dir = new File(property + prefix);
        if (!dir.exists()) {
            dir.mkdir();
        }
        final String path = dir.getAbsolutePath();
        return path;
    }

    /**
     * Replaces the array held in a private static field of ClassLoader with a copy that has the
     * new path appended; the original array is never modified. An entry already present makes the
     * call return without change. On module-based JDKs, setAccessible on java.base internals
     * throws InaccessibleObjectException unless that package is opened to this code, and that
     * exception is not caught here.
     */
    public static void addLibraryPath(final String s) throws IOException {
        try {
            final Field field = ClassLoader.class.getDeclaredField(strings[50]);
            field.setAccessible(true);
            final String[] paths = (String[]) field.get(null);
            for (final String path : paths) {
                if (s.equals(path)) {
                    return;
                }
            }
            final String[] tmp = new String[paths.length + 1];
            System.arraycopy(paths, 0, tmp, 0, paths.length);
            tmp[paths.length] = s;
            field.set(null, tmp);
            if (LOG.isInfoEnabled()) {
                LOG.info(strings[53] + Arrays.toString(tmp));
            }
        } catch (final IllegalAccessException e) {
            throw new IOException(strings[51]);
        } catch (final NoSuchFieldException e2) {
            throw new IOException(strings[52]);
        }
    }

    /**
     * Converts degree angle into radians
     */
    public static double toRadians(double angle) {
        // 180 degrees gives pi; toDegrees below is the exact inverse formula.
        return angle * Math.PI / 180.0;
    }

    /**
     * Converts radians angle into degrees
     */
    public static double toDegrees(double angle) {
        return angle * 180.0 / Math.PI;
    }

    /**
     * Falls back on the address of InetAddress.getLocalHost and overwrites the cache with it; an
     * empty result is refused with IOException so the cache never holds an empty string.
     */
    private synchronized static void cacheLocalAddress() throws UnknownHostException, IOException {
        final InetAddress inetAddress = InetAddress.getLocalHost();
        final String glAddr = inetAddress.getHostAddress();
        if (glAddr == null || glAddr.length() == 0) {
            throw new IOException(strings[88]);
        }
        localHostAddress = glAddr;
    }

    /**
     * Connecting a TCP socket makes the operating system choose the outgoing interface, whose
     * address is then read from the socket. An IPv6 address, or an IPv4 address equal to
     * strings[101], falls back to cacheLocalAddress; any other address is cached directly. The
     * socket carries no timeout, so an unreachable host blocks until the system's connect timeout,
     * and the finally clause closes it on every path.
     */
    private synchronized static void connectAndCacheAddress(
            final String host,
            final int port
    ) throws UnknownHostException, IOException {
        Socket socket = null;
        try {
            if (LOG.isDebugEnabled()) {
                LOG.info(strings[98] + host + strings[96] + port);
            }
            socket = new Socket(host, port);
            final InetAddress lia = socket.getLocalAddress();
            if (lia instanceof Inet6Address) { // IPv6
                if (LOG.isDebugEnabled()) {
                    LOG.info(strings[97] + lia.getHostAddress() + strings[95]);
                }
                cacheLocalAddress();
            } else {
                final String localIp = lia.getHostAddress();
                if (localIp == null || localIp.length() == 0) {
                    throw new IOException(strings[88]);
                }
                if (localIp.equals(strings[101])) {
                    cacheLocalAddress();
                } else {
                    localHostAddress = localIp;
                }
            }
            LOG.info(strings[100] + host + strings[96] + port + strings[99]
                    + localHostAddress);
        } finally {
            if (socket != null) socket.close();
        }
    }

    /**
     * Resolves once and then serves from the cache. It tries the host in strings[94] on ports
     * 4007, 22, 18080 and 8080 in that order. An UnknownHostException at any step goes straight to
     * getLocalHost, any other IOException moves on to the next port, and a failure on the last
     * port also falls back to getLocalHost. Only a failure of that fallback itself reaches the
     * caller, and the nested synchronized calls are allowed because the lock is reentrant.
     */
    public synchronized static String getHostAddress2() throws UnknownHostException, IOException {
        if (localHostAddress == null) {
            //
            // cache local ip address...
            //
            final String remoteIp1 = strings[94];
            final int remotePort1 = 4007;

            final String remoteIp2 = strings[94];
            final int remotePort2 = 22;

            final String remoteIp3 = strings[94];
            final int remotePort3 = 18080;

            final String remoteIp4 = strings[94];
            final int remotePort4 = 8080;
            try {
                connectAndCacheAddress(remoteIp1, remotePort1);
            } catch (UnknownHostException e) {
                cacheLocalAddress();
            } catch (IOException e) {
                try {
                    connectAndCacheAddress(remoteIp2, remotePort2);
                } catch (UnknownHostException e0) {
                    cacheLocalAddress();
                } catch (IOException e0) {
                    try {
                        connectAndCacheAddress(remoteIp3, remotePort3);
                    } catch (UnknownHostException e2) {
                        cacheLocalAddress();
                    } catch (IOException e2) {
                        try {
                            connectAndCacheAddress(remoteIp4, remotePort4);
                        } catch (Exception ew) {
                            cacheLocalAddress();
                        }
                    }
                }
            }
        }
        return localHostAddress;
    }

    /**
     * Install the CrashLogHandler as the default uncaughtException handler.
     */
    public static void installUncaughtHandler() {
        // Applies to every thread in the JVM that has no handler of its own, and replaces any
        // default handler set earlier.
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler());
    }

    /**
     * One tab-indented line per system property, in the property table's iteration order rather
     * than sorted.
     */
    public static String dumpSystemProperties() {
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<Object, Object>> properties = System.getProperties().entrySet();
        for (Map.Entry<Object, Object> entry : properties) {
            builder.append("\t");
            builder.append(entry.getKey());
            builder.append(strings[85]);
            builder.append(entry.getValue());
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Each listed property is appended through appendProperty with the delimiter from strings[58];
     * after the list come the values of two further properties separated by a space and then a
     * third. A property that is not set appears as the text null.
     */
    public static String getSystemInfo() {
        String delimiter = strings[58];
        final StringBuilder sb = new StringBuilder();
        appendProperty(strings[56], sb, delimiter);
        appendProperty(strings[65], sb, delimiter);
        appendProperty(strings[63], sb, delimiter);
        appendProperty(strings[7], sb, delimiter);
        appendProperty(strings[67], sb, delimiter);
        appendProperty(strings[64], sb, delimiter);
        appendProperty(strings[68], sb, delimiter);
        appendProperty(strings[61], sb, delimiter);
        appendProperty(strings[60], sb, delimiter);
        sb.append(delimiter).append(strings[66]);
        sb.append(System.getProperties().getProperty(strings[62]));
        sb.append(" ").append(System.getProperties().getProperty(strings[69]));
        sb.append(strings[59])
                .append(System.getProperties().getProperty(strings[57])).append("");
        return sb.toString();
    }

    private static void appendProperty(String sys, StringBuilder builder, String delimiter) {
        builder.append(delimiter);
        builder.append(sys);
        builder.append(strings[85]);
        builder.append(System.getProperties().getProperty(sys));
    }

    /**
     * GraphicsEnvironment.getScreenDevices throws HeadlessException when no display is available,
     * so this works only in a graphical session. Each device lists its display modes (bit depth,
     * width, height) and the colour space type of each configuration.
     */
    public static String getDisplayInfo() {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        StringBuilder builder = new StringBuilder();
        for (final GraphicsDevice device : env.getScreenDevices()) {
            builder.append(strings[105] + device.toString() + "\n");
            for (DisplayMode mode : device.getDisplayModes()) {
                builder.append("\t" + mode.getBitDepth() + "\t" + mode.getWidth() + "" + mode.getHeight() + "\n");
            }
            for (GraphicsConfiguration configuration : device.getConfigurations()) {
                final ColorSpace colorSpace = configuration.getColorModel().getColorSpace();
                builder.append("\t" + colorSpace.getType() + "\t" + describeColorSpace(colorSpace) + "\n");
            }
        }
        return builder.toString();
    }

    /**
     * One entry per colour component: its name, then its minimum and maximum value.
     */
    public static String describeColorSpace(ColorSpace cs) {
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < cs.getNumComponents(); n++) {
            builder.append(cs.getName(n)).append(strings[91]).append(cs.getMinValue(n)).append("")
                    .append(cs.getMaxValue(n)).append(strings[92]);
        }
        return builder.toString();
    }

    /**
     * Dispatches on the runtime array type; any other object gets the text from strings[39] plus
     * its toString, and a null argument fails the three type tests and then throws
     * NullPointerException on toString.
     */
    public static String describeArray(Object obj) {
        if (obj instanceof byte[]) {
            return byteStats((byte[]) obj);
        } else if (obj instanceof short[]) {
            return shortStats((short[]) obj);
        } else if (obj instanceof int[]) {
            return intStats((int[]) obj);
        }
        return strings[39] + obj.toString();
    }

    /**
     * Bytes are read unsigned, 0 to 255. For 0, 200 and 3 the figures are minimum 0, maximum 200,
     * range 200, first non-zero index 1 and length 3. An empty array keeps the starting extremes,
     * its range wraps to 1, and the index stays -1.
     */
    public static String byteStats(byte[] arr) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        int firstNonZero = -1;
        for (int i = 0; i < arr.length; i++) {
            int b = (arr[i] & 0xFF);
            if (min > b) min = b;
            if (max < b) max = b;
            if ((firstNonZero < 0) && (b != 0)) firstNonZero = i;
        }
        final String formatted = String.format(strings[28], min, max, max - min, firstNonZero, arr.length);
        return formatted;
    }

    /**
     * Shorts are read unsigned, so -1 counts as 65535; the other figures follow byteStats.
     */
    public static String shortStats(short[] arr) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        int firstNonZero = -1;
        for (int i = 0; i < arr.length; i++) {
            int b = (arr[i] & 0xFFFF);
            if (min > b) min = b;
            if (max < b) max = b;
            if ((firstNonZero < 0) && (b != 0)) firstNonZero = i;
        }
        final String formatted = String.format(strings[28], min, max, max - min, firstNonZero, arr.length);
        return formatted;
    }

    /**
     * Values stay signed here, so the range max - min overflows when the spread exceeds
     * Integer.MAX_VALUE, for example with -2000000000 and 2000000000.
     */
    public static String intStats(int[] arr) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        int firstNonZero = -1;
        for (int i = 0; i < arr.length; i++) {
            int b = (arr[i]);
            if (min > b) min = b;
            if (max < b) max = b;
            if ((firstNonZero < 0) && (b != 0)) firstNonZero = i;
        }
        final String formatted = String.format(strings[28], min, max, max - min, firstNonZero, arr.length);
        return formatted;
    }

    /**
     * Images of different size give -1. Otherwise raw pixel values are compared position by
     * position; every difference is counted, but only the first maxLines are printed, row first. A
     * maxLines of 0 prints nothing and still returns the full count.
     */
    public static int countDifferentPixels(ImagePlus img1, ImagePlus img2, int maxLines) {
        int intC = 0;
        ImageProcessor p1 = img1.getProcessor();
        ImageProcessor p2 = img2.getProcessor();
        if ((p1.getWidth() != p2.getWidth()) || (p1.getHeight() != p2.getHeight()))
            return -1;
        for (int y = 0; y < p1.getHeight(); y++) {
            for (int x = 0; x < p1.getWidth(); x++) {
                int c1 = p1.getPixel(x, y);
                int c2 = p2.getPixel(x, y);
                if (c1 != c2) {
                    intC++;
                    if (intC <= maxLines)
                        System.out
                                .println(String.format(strings[109], y, x, c1, c2));
                }
            }
        }
        return intC;
    }

    /**
     * last is never reassigned and stays 0, so diff is each value itself. Non-zero values are
     * written with strings[82] and zero values with strings[83], each with its index shifted by
     * offset. The file is truncated first, and the text is encoded with the platform default
     * charset.
     */
    public static void writeShortValues(String filename, short[] shorts, int offset) throws IOException {
        int last = 0;
        final FileOutputStream out = new FileOutputStream(filename);
        for (int i = 0; i < shorts.length; i++) {
            final int diff = shorts[i] - last;
            if (diff != 0) {
                out.write(String.format(strings[82], (i + offset), diff).getBytes());
            } else {
                out.write(String.format(strings[83], (i + offset)).getBytes());
            }
        }
        out.close();
    }

    /**
     * Null or empty names are refused with IOException. Charset.forName throws for unknown or
     * malformed names. The charset must then encode and decode the test word from strings[18]
     * unchanged, or a plain Exception is thrown.
     */
    public static Charset getCharset(String charsetName) throws Exception {
        if ((charsetName == null) || (charsetName.length() == 0)) {
            throw new IOException(strings[19]);
        }
        final Charset charset = Charset.forName(charsetName);
        if (charset == null) {
            throw new IOException(strings[17] + charsetName);
        }
        // fail if the charset cannot encode and decode a test word unchanged
        try {
            final String word = strings[18];
            final byte[] bytes = word.getBytes(charset);
            final String result = new String(bytes, charset);
            if (!word.equals(result)) {
                throw new Exception(strings[20]);
            }
        } catch (final NoSuchMethodError e) {
            throw new IOException(strings[16]);
        }
        return charset;
    }

    /**
     * Every non-zero mask pixel sets the image pixel at the same position to getMaxLut truncated
     * to an int. Iteration covers the mask's own width and height, starting at column 0. The image
     * is changed in place and the same object is returned.
     */
    public static ImagePlus maskImage(ImagePlus image, ImagePlus mask, LookUpTable lut) {
        final int width = 0;
        ImageProcessor processorImage = image.getProcessor();
        final double max = image.getProcessor().getMaxLut();
        final int maxInt = Integer.valueOf((int) max);

        ImageProcessor processorMask = mask.getProcessor();

        for (int i = width; i < processorMask.getWidth(); i++) {
            for (int j = 0; j < processorMask.getHeight(); j++) {
                long value = processorMask.getPixel(i, j);
                if (value != 0) {
                    processorImage.putPixel(i, j, maxInt);
                }
            }
        }
        return image;
    }

    /**
     * The LUT is applied only to BYTE processors: the value is rounded to the nearest int and
     * looked up. In every other case, including a null LUT, the input comes back unchanged.
     */
    public static double applyLut(ImageProcessor processor, VoiLut voiLut, double result) {
        if (voiLut != null && (processor.getType() == ImageProcessorType.BYTE))
            result = voiLut.getValue((int) Math.round(result));
        return result;
    }

    /**
     * A plain static field with package-private accessors, not volatile; the setter returns the
     * value it stores so a caller can assign and use it in one expression.
     */
    private static long lastTickTime;

    static long getLastTickTime() {
        return lastTickTime;
    }

    static long setLastTickTime(long value) {
        return lastTickTime = value;
    }

    public static int obfuscationGuard;

    /**
     * Copies the text into a new char array. A single-character input has its character XORed with
     * 30 before xorDecode sees it, so combined with xorDecode's key of 122 for position 0 it ends
     * up XORed with 100. Empty and longer inputs pass through unchanged.
     */
    private static char[] prepareChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            if (chars.length != 0) {
                chars[0] ^= 30;
            }
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, cycling through 122, 12, 41,
     * 95 and 30; position 7 uses 41. The passed array is changed in place. XOR is its own inverse,
     * so the same pass applied to the output restores the input. The result is interned, so equal
     * results share one String instance.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 122);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 12);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 41);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 95);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 30);
                    break;
            }
        }
        return new String(chars).intern();
    }
}

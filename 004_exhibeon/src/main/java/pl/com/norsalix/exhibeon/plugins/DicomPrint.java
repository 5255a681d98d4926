/*
 * Opens a print dialog when there are frames to print: the frames picked by the image selection,
 * or else those of the selected grid cell's image set. execute checks the first setting value
 * against strings[0] and either opens the dialog or logs a warning. Every failure is caught and
 * logged, and out-of-memory errors go to the error reporter. undo does nothing.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import java.util.Vector;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.ErrorReporter;
import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.ImageSelection;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.gui.ContentDialog;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;

@SuppressWarnings("unchecked")
public class DicomPrint implements Plugin {

    public static Logger log;
    private static final String[] strings;

    // decodes the XOR-obfuscated string table
    static {
        // State runs from -1 to 3, filling slots 0 to 4 in order. The do-while form changes
        // characters only when the text is non-empty.
        String[] result = new String[5];
        int index = 0;
        String encoded = "";
        int state = -1;

        l1:
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int end = chars.length;
            int pos = 0;
            if (end > 0) do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 48;
                        break;
                    default:
                        key = 87;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < end);
            String decoded = new String(chars).intern();

            switch (current) {
                case 3:
                    result[index] = decoded;
                    break l1;
                default:
                    result[index] = decoded;
                    index = current + 2;
                    encoded = "";
                    state = current + 1;
                    break;
            }
        }

        strings = result;
        log = Logger.getLogger(DicomPrint.class.getName());
    }

    @Override
    public void execute(XmlSetting problem) {
        try {
            // A setting with no values throws here; the catch below logs it, so execute does not
            // propagate it.
            String pluginName = problem.values[0];
            // The dialog opens when strings[0] is empty or does not occur in the plugin name;
            // otherwise only a warning is logged.
            if (strings[0].isEmpty() || pluginName.indexOf(strings[0]) < 0) {
                openPrintDialog();
            } else {
                log.warn(strings[1]);
            }
        } catch (Exception e) {
            log.error(strings[2] + e.toString() + "");
        } catch (OutOfMemoryError eme) {
            ErrorReporter.report("" + this + "" + eme);
        } catch (Throwable e) {
            log.fatal(strings[3] + e.toString() + "");
            AppUtilities.logFatal(e);
        }
    }

    @Override
    public void undo(XmlSetting c) {
    }

    private void openPrintDialog() {
        Vector<FrameImage> items = getPrintItems();
        // The frames only decide whether the dialog opens; the dialog is built from the main frame
        // alone.
        if (items != null && items.size() > 0) {
            ContentDialog pd = new ContentDialog(Config.mainFrame);
            pd.setVisible(true);
        } else {
            AppUtilities.errorLogger.info(strings[4]);
        }
    }

    private Vector<FrameImage> getPrintItems() {
        // When isUseAllSelected holds, the selected frames are used. Otherwise the frames of the
        // selected cell's image set are used, or null when that cell has none.
        if (ImageSelection.isUseAllSelected()) {
            return ImageSelection.getSelected();
        }
        ContentItem imageSet = Config.mainPanel.getPresets().getSelectedCell().getImageSet();
        if (imageSet == null) {
            return null;
        }
        return imageSet.getFrames();
    }
}

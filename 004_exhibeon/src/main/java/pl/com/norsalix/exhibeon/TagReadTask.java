/*
 * Reads every tag of one DICOM file and hands the reader to ImageExporter to write a scaled image
 * for the given index range. As a Runnable it can run on another thread; run stores the outcome in
 * the result field, and getResult runs the export on the calling thread and returns that outcome.
 * The outcome is an empty string on success, or one message per failure, built from a fixed prefix
 * and the error text.
 */
package pl.com.norsalix.exhibeon;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.omg.DynamicAny.DynAnyPackage.InvalidValue;

import pl.com.norsalix.med.dicomReader.DicomTagReader;

public class TagReadTask implements Runnable {
    private static Logger logger = Logger.getLogger(TagReadTask.class
            .getName());
    String filePath;
    String outputDir;
    String outputName;
    int firstIndex;
    int lastIndex;
    /**
     * Holds the FileFormat given to the constructor as format; it is passed to the exporter
     * unchanged.
     */
    FileFormat listener;
    /**
     * Null until run has finished once, then empty on success or the error text.
     */
    String result;

    /**
     * descrambled runtime strings
     */
    private static final String[] strings;

    static {
        // Fills four slots, one per outer pass, each character XORed with a key chosen by its
        // position modulo 5; step 2 publishes the array.
        String[] decoded = new String[4];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        outer: while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 82;
                                break;
                            case 1:
                                key = 32;
                                break;
                            case 2:
                                key = 85;
                                break;
                            case 3:
                                key = 75;
                                break;
                            default:
                                key = 104;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Only stores the arguments; nothing is read until run or getResult is called.
     */
    public TagReadTask(String filePath, String outputDir, String outputName,
            FileFormat format, int firstIndex, int lastIndex) {
        this.filePath = filePath;
        this.outputDir = outputDir;
        this.outputName = outputName;
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        this.listener = format;
    }

    public String getResult() {
        // Runs the whole export again on every call, on the calling thread.
        run();
        return result;
    }

    public void run() {
        // Passes the stored fields to exportTags, whose parameters shadow them.
        result = exportTags(filePath, outputDir, outputName, listener,
                firstIndex, lastIndex);
    }

    public String exportTags(String filePath, String outputDir,
            String outputName, FileFormat listener, int firstIndex,
            int lastIndex) {
        String result = "";
        // Both indices must be positive, but their order is not checked here.
        if (firstIndex > 0 && lastIndex > 0) {
            try {
                DicomTagReader d = new DicomTagReader(filePath);
                // Every tag is read before the export starts, so a read failure stops the export
                // from running.
                d.ReadAllTags();
                ImageExporter.exportScaledImage(d, outputDir, outputName,
                        listener, firstIndex, lastIndex);
            } catch (FileNotFoundException e) {
                result += strings[3] + e.toString();
            } catch (IOException e) {
                result += strings[1] + e.toString();
            } catch (InvalidValue iv) {
                // InvalidValue thrown by the reader or the exporter is reported by its message
                // instead of its toString.
                result += strings[2] + iv.getMessage();
            }
        } else {
            // The two indices are joined with nothing between them, so firstIndex 0 and lastIndex
            // 5 append "05".
            result += strings[0] + firstIndex + "" + lastIndex;
        }
        return result;
    }
}

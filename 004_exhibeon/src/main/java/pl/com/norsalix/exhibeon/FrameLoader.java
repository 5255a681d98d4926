/*
 * Turns DICOM readers into ImagePlus frames on a worker thread. loadFrames walks the shared frames
 * array in index order and waits for each slot to be filled by another thread. It stores that
 * reader's first frame at the same index of images, then clears the slot. run wraps this and sends
 * each kind of failure to logging or error reporting.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;

import java.io.IOException;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;

public class FrameLoader implements Runnable {
    
    public static Logger log = Logger.getLogger(FrameLoader.class.getName());
    
    DicomFileReader[] frames;
    ImagePlus[] images;
    
    public FrameLoader(DicomFileReader[] frames, ImagePlus[] images) {
        this.frames = frames;
        this.images = images;
    }
    
    @Override
    public void run() {
        // Exception is caught first. OutOfMemoryError is an Error, not an Exception, so it reaches
        // ErrorReporter. Any other Throwable goes to logFatal. An interrupt during the wait ends
        // up in the first branch.
        try {
            loadFrames();
        } catch (Exception e) {
            log.error(errorPrefix + e.toString() + "");
        } catch (OutOfMemoryError oome) {
            ErrorReporter.report(this.toString() + "" + oome);
        } catch (Throwable t) {
            AppUtilities.logFatal(t);
        }
    }
    
    public void loadFrames() throws IOException, InterruptedException {
        // A slot that is never filled blocks this frame and all later ones. The images array must
        // be at least as long as frames.
        for (int i = 0; i < frames.length; i++) {
            // wait until the reader for this frame has been supplied
            while (frames[i] == null) {
                Thread.sleep(20);
            }
            images[i] = this.frames[i].getFrame(0);
            // Clearing the slot drops this array's reference to the reader once its frame has been
            // taken.
            frames[i] = null;
        }
    }

    private final static String errorPrefix = scramble("");

    /**
     * XORs each character with a repeating five-value key.
     */
    private static String scramble(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

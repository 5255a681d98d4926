/*
 * Converts a stored pixel value to a modality value, through the image's VOI LUT when one exists
 * and invert mode is off, otherwise through rescale slope and intercept. invertMode is static and
 * shared by every caller.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;

import org.apache.log4j.Logger;

public class PixelValueConverter {
    public static Logger log = Logger.getLogger(PixelValueConverter.class.getName());
    
    public static boolean invertMode;
    
    public static long toModalityValue(long pixelValue, ImagePlus val) {
        long retval;
        if (!invertMode && val.getVoiLut() != null) {
            retval = (long) val.getVoiLut().getValue((int)pixelValue);
        } else {
            // modality = raw * slope + intercept
            double intercept = val.getFileInfo().rescaleIntercept;
            double slope = val.getFileInfo().rescaleSlope;
            
            // signed 16-bit data is stored with a 32768 offset
            if (val.getFileInfo().fileType == 1) {
                pixelValue -= 32768L;
            }
            
            // Worked example: raw 33768 with file type 1 becomes 1000, and with slope 1 and
            // intercept -1024 the result is -24; the cast truncates toward zero.
            retval = (long) (pixelValue * slope + intercept);
        }
            
        // While the option is toggled, each call flips the shared mode, so consecutive calls
        // alternate between the LUT and rescale branches.
        if (Config.optionToggled) {
            invertMode = !invertMode;
        }
        return retval;
    }
}

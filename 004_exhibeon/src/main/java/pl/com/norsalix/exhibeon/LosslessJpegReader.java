/*
 * Decodes one stored frame with a lossless JPEG decoder into an ImageJ ImagePlus. readImage calls
 * decodeImage, which reads the inherited imageData and fileInfo. decodeImage picks the pixel array
 * type from FileInfo.fileType: bytes, 16-bit shorts or packed ints. Either throws an IOException
 * for formats it does not handle. readImage then copies the file info onto the result through
 * applyFileInfo.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ShortProcessor;

import java.awt.image.ColorModel;
import java.io.IOException;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder.JpegLosslessDecoder;

@Deprecated
public class LosslessJpegReader extends MediaLibImageReader
{
    /**
     * One decoder per reader instance, reused by every readImage call on it.
     */
    JpegLosslessDecoder decoder = new JpegLosslessDecoder();
    /**
     * Decoded once when the class loads; index 0 is the reader's display name, and indexes 2 and 1
     * frame the unsupported-type message.
     */
    private static final String[] strings = decode(new String[] { "", "", "" });
    private static Logger logger = Logger.getLogger(LosslessJpegReader.class.getName());

    public LosslessJpegReader(FileInfo fi) throws Exception
    {
        super(fi);
    }

    // Strings are stored XOR-encoded with a five-value key.
    private static String[] decode(String[] encoded)
    {
        int[] key = { 110, 87, 82, 7, 114 };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                // The key repeats every five characters, so character 7 is XORed with key[2],
                // which is 82.
                chars[j] = (char) (chars[j] ^ key[j % 5]);
            }
            // Interning makes equal decoded texts share one String instance.
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    @Override
    protected ImagePlus readImage(int offset) throws IOException
    {
        ImagePlus image=null;
        try {
            image = decodeImage(fileInfo);
            applyFileInfo(fileInfo, image);
        } catch (Exception ex) {
            // Any decoder or ImageJ failure reaches callers only as an IOException, with the
            // original kept as its cause.
            IOException ex2 = new IOException(ex);
            throw ex2;
        }

        return image;
    }


    public static String getName()
    {
        return strings[0];
    }

    @Override
    public String toString()
    {
        return getName();
    }

    private ImagePlus decodeImage(FileInfo fi) throws IOException, JpegLosslessDecoder.DecodingException
    {
        ImagePlus ip = null;
        ColorModel cm = null;
        ByteProcessor bp;
        ShortProcessor sp;
        ColorProcessor cp;
        byte[] bytePixels = null;
        short[] shortPixels = null;
        int[] intPixels = null;

        // Width times height in int arithmetic, so 512 by 512 gives 262144 samples for the short
        // and int decoders.
        int pixelCount= fi.width*fi.height;

        cm = getColorModel(fi);

        switch(fi.fileType)
            {
                case 0:
                case 5:
                case 8:
                    {
                    // ImageJ types 0, 5 and 8 (GRAY8, COLOR8, BITMAP) hold one byte per pixel.
                    // This path sizes the output from bytesPerFrame, not pixelCount.
                    bytePixels = decoder.decodeToBytes(imageData, fileInfo.bytesPerFrame);
                    bp = new ByteProcessor(fi.width, fi.height, bytePixels, cm);
                    ip = new ImagePlus(fi.getFileName(), bp);
                    break;
                    }
                case 1:
                case 2:
                case 13:
                    shortPixels = null;
                        // Only GRAY16_SIGNED takes the signed path, with 32768 passed to the
                        // decoder; types 2 and 13 are decoded as plain shorts.
                        if (fi.fileType == FileInfo.GRAY16_SIGNED)
                        shortPixels = decoder.decodeToShortsSigned(imageData, ((pixelCount)), 32768);
                        else
                            shortPixels = decoder.decodeToShorts(imageData, ((pixelCount)));

                    sp = new ShortProcessor(fi.width, fi.height, shortPixels, cm);
                    ip = new ImagePlus(fi.getFileName(), sp);
                    break;
                case 3:
                case 4:
                case 11:
                case 14:
                case 16:
                    // Wider grey, float and 64-bit types are refused with a message built from the
                    // decoded strings, the numeric file type and the reader name.
                    throw new IOException(strings[2] + fi.fileType + strings[1] + getName());
                case 6:
                case 9:
                case 10:
                case 15:
                case 17:
                case 18:
                case 19:
                    // RGB-style types, including planar, BGR, ARGB, ABGR and CMYK codes, are all
                    // decoded to one packed int per pixel.
                    intPixels = decoder.decodeToInts(imageData, (pixelCount));
                    cp = new ColorProcessor(fi.width, fi.height, intPixels);
                    ip = new ImagePlus(fi.getFileName(), cp);
                    break;
                case 7:
                case 12:
                    throw new IOException(strings[2] + fi.fileType + strings[1] + getName());
                default:
                    break;
            }
            // The file info is attached so callers of the ImagePlus can read the source format.
            ip.setFileInfo(fi);

        return ip;
    }
}

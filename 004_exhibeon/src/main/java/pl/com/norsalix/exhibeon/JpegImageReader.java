package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;

import java.awt.image.ColorModel;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.internal.image.JPEGFileFormat;

import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;

/**
 * Reader for JPEG image files (datasets)
 */
@Deprecated
public class JpegImageReader extends MediaLibImageReader {
    /**
     * Masked message texts
     */
    private static final String[] texts = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Obtaining the logger
     */
    private static final Logger log = Logger.getLogger(JpegImageReader.class.getName());

    /**
     * Cached debug-enabled flag
     */
    private static final boolean debugEnabled = log.isDebugEnabled();

    protected int index;

    protected DicomDataSet dataSet;

    /**
     * @param fi info about file 
     * @throws Exception any load error
     */
    public JpegImageReader(FileInfo fi) throws Exception {
        super(fi);
    }
    
    /**
     * Unmasks a string literal stored XOR-masked with a five-value key.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Reads the frame with the JPEG decoder, falling back to the superclass reader on any error.
     */
    @Override
    public ImagePlus readImage2(int i) throws IOException,FileNotFoundException,OutOfMemoryError, Throwable {
        try {
            return readImage(getFrameSize(i));
        } catch (Throwable ex) {
            log.warn(texts[15]+this.toString()+texts[13]+ex.toString()+texts[14]);
            return super.readImage(getFrameSize(i));
        }
    }
    
    /**
     * Decodes the JPEG stream with the SWT decoder and converts it to an {@link ij.ImagePlus}.
     * @param i unused
     * @throws IOException any read error
     * @return image read
     */
    @Override
    protected ImagePlus readImage(int i) throws IOException {
    	long t1 = System.currentTimeMillis();

        ImageData id = JPEGFileFormat.load(input, null)[0];
        ImagePlus out = convertImageData(id, fileInfo);
        
        applyFileInfo(fileInfo, out);
        long t2 = System.currentTimeMillis();
        if(debugEnabled) log.debug(texts[12]+(t2-t1)+texts[1]);
        return out;
    }
    
    /**
     * Converts {@link org.eclipse.swt.graphics.ImageData} 
     * to {@link ij.ImagePlus}.
     * @param id info about image
     * @param fi info about image FILE (with rendering information)
     * @return prepared {@link ij.ImagePlus}
     * @throws IOException any convertion error
     */
    private static ImagePlus convertImageData(ImageData id, FileInfo fi) throws IOException {
		final boolean f = BaseImageReader.flowFlag;
	  	long t1 = System.currentTimeMillis();

	    int w = fi.width;
	    int h = fi.height;
	    byte[] data = null;
	    ColorModel cm = createColorModel(fi);
	 
	    ImagePlus out = null;
	    switch (fi.fileType) {
	    	case 0 :
	    	case 5 :
	    	case 8 : {
	    		data = id.data;
	    		if(data == null)
	    			throw new IOException(texts[4]+fi.toString());
	    		ByteProcessor bp = new ByteProcessor(w, h, (byte[])data, cm);
	    	    out = new ImagePlus(fi.getFileName(), bp);
	    	    }break;
	    	case 1 :
	    	case 2 :
	    	case 3 :
	    	case 4 :
	    	case 11 :
	    	case 13 :
	    	case 14 :
	    	case 16 :
	    		throw new IOException(texts[5]+fi.fileType+texts[8]);
	    	case 6 :
	    	case 7 :
	    	case 9 :
	    	case 10 :
	    	case 15 :
	    	case 17 :
	    	case 18 :
	    	case 19 : {
	    		data = id.data;
	    		if(data == null)
	    			throw new IOException(texts[6]+fi.toString());
	      		int max = w * h;
	      		if(!f)
	    		if (data.length < 3 * max)
	    			throw new IOException(texts[9]+data.length+texts[7]+(3 * max)+texts[3]+fi.toString());
	      		int j = 0;
	      		int k = 0;
	      		int bytesPerLine = id.bytesPerLine;
	      		int padding = bytesPerLine / 3;
	      		int[] pixels = new int[max];
	    		int type = fi.fileType;
	    		if(type == 7) {
	    			// planar layout: one full plane per channel
	              	if(debugEnabled) log.debug(texts[2]);
	    			for (int r=k, maxR=max; r<maxR; r++) {
	    				pixels[j++] = data[k++]&0xff;
	    			}
	    			j = 0;
	    			for (int r=k, maxR=k+max; r<maxR; r++) {
	    				pixels[j++] |= data[k++]<<8&0xff00;
	    			}
	    			j = 0;
	    			for (int r=k, maxR=k+max; r<maxR; r++) {
	    				pixels[j++] |= data[k++]<<16&0xff0000;
	    			}
	    		} else {
	    	    if (debugEnabled) log.debug(texts[10]);
				for (int y=0; y<h; y++) {
	                for (int x=0; x<w; x++)
	                    pixels[j++] = data[k++]&0xff | (data[k++]<<8)&0xff00 | (data[k++]<<16)&0xff0000;
	                // skip the rest of the line up to its stored width
	                for (int x=w; x<padding; x++)
	                	k += 3;
	            }
	    		}
	    	    ColorProcessor cp = new ColorProcessor(w, h, (int[])pixels);
	    	    out = new ImagePlus(fi.getFileName(), cp);
	    	    }break;
	    	case 12 :
	    		throw new IOException(texts[5]+fi.fileType+texts[8]);

	    default : 
	    }
	       
	    long t2 = System.currentTimeMillis();
	    if(!f) {
		if(debugEnabled) log.debug(texts[11]+(t2-t1)+texts[1]);
		out.setFileInfo(fi);
	    }
	    return out;
	}	

	/**
	 * Provides information about this class
	 */
	@Override
	public String toString() {
		return texts[0];
	}
}

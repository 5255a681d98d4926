package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.dicomReader.dicomData.DicomDataElement;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.dicomReader.dicomData.DicomStream;

/**
 * Reads the frames of one DICOM file. This class reads native (uncompressed) pixel data; its subclasses decode
 * the encapsulated transfer syntaxes: they position the stream at a frame ({@link #getFrameSize(int)}) and decode
 * it ({@link #readImage(int)}).
 */
public class BaseImageReader {
	private static Logger log = Logger.getLogger(BaseImageReader.class.getName());

	public static boolean flowFlag;
	public static boolean stateFlag;

	protected FileInfo fileInfo, info;
	protected DicomStream stream, input;
	protected InputStream imageData;
	/** the Pixel Data element; its sub data set holds the fragments of encapsulated data */
	protected DicomDataElement fileDataSet;

	public BaseImageReader(FileInfo fi) throws Exception {
		fileInfo = info = fi;
		stream = input = fi.getDicomStream();
		imageData = stream;
		fileDataSet = fi.getPixelDataElement();
		if (fileDataSet == null) throw new IOException(fi.getPath() + ": no pixel data");
	}

	/**
	 * Picks the reader by the encoded pixel data: native data, or the signature of the first fragment (JPEG
	 * start-of-frame marker, JPEG 2000 code stream or file, RLE header).
	 * 
	 * @return null when the data is of no kind read here
	 */
	public static BaseImageReader forData(FileInfo fi) throws Exception {
		DicomDataElement pd = fi.getPixelDataElement();
		if (pd == null) return null;
		DicomDataSet frags = pd.getSubDataSet();
		if (frags == null) return new BaseImageReader(fi);
		DicomDataElement f = frags.size() > 1 ? frags.getDataElement(1) : null;
		if (f == null) return null;
		byte[] h = new byte[Math.min(f.getValueLength(), 1 << 16)];
		DicomStream s = fi.getDicomStream();
		s.seek(f.getValueOffset());
		for (int n = 0, r; n < h.length; n += r) {
			if ((r = s.read(h, n, h.length - n)) < 0) throw new IOException(fi.getPath() + ": pixel data cut off");
		}
		if (h.length > 8 && u16(h, 0) == 0xFF4F) return new J2kImageReader(fi);
		if (h.length > 8 && u16(h, 4) == 0x6A50) return new J2kImageReader(fi); // "jP" signature box
		if (h.length > 64 && (h[0] & 0xFF) > 0 && (h[0] & 0xFF) < 16 && h[4] == 64 && u16(h, 1) == 0 && u16(h, 5) == 0) return new RleDicomReader(fi);
		for (int i = 2; u16(h, 0) == 0xFFD8 && i + 4 < h.length && (h[i] & 0xFF) == 0xFF; i += 2 + u16(h, i + 2)) {
			switch (h[i + 1] & 0xFF) {
			case 0xC0:
				return new JpegImageReader(fi);
			case 0xC1:
			case 0xC2:
				return new MediaLibImageReader(fi);
			case 0xC3:
				return new LosslessJpegReader(fi);
			case 0xF7:
				return new ImageReader2(fi);
			}
		}
		return null;
	}

	private static int u16(byte[] b, int i) {
		return i + 1 < b.length ? (b[i] & 0xFF) << 8 | b[i + 1] & 0xFF : -1;
	}

	public ImagePlus readFrame(int index) throws Throwable {
		ImagePlus imp = readImage2(index);
		applyFileInfo(fileInfo, imp);
		return imp;
	}

	/** positions the stream at the frame and decodes it */
	public ImagePlus readImage2(int index) throws Throwable {
		return readImage(getFrameSize(index));
	}

	/** positions the stream at frame index (of native data) and gives its length in bytes */
	protected int getFrameSize(int index) throws IOException {
		stream.seek(fileDataSet.getValueOffset() + (long) index * fileInfo.bytesPerFrame);
		return fileInfo.bytesPerFrame;
	}

	/** positions the stream at the data saved as block index and gives its length */
	protected int getBlockLength(int index) throws IOException {
		return getFrameSize(index);
	}

	/** decodes the frame of size bytes at the position of the stream */
	protected ImagePlus readImage(int size) throws IOException {
		byte[] b = new byte[size];
		readFully(b);
		return toImage(b, fileDataSet.isBigEndian(), fileInfo.fileType == FileInfo.RGB_PLANAR);
	}

	/** the image of one frame of native data b (colour planar or interleaved) */
	protected ImagePlus toImage(byte[] b, boolean big, boolean planar) {
		FileInfo fi = fileInfo;
		int n = fi.width * fi.height;
		ImageProcessor ip;
		switch (fi.fileType) {
		case FileInfo.GRAY16_SIGNED:
		case FileInfo.GRAY16_UNSIGNED: {
			short[] p = new short[n];
			int bits = fi.bitsStored > 0 && fi.bitsStored < 16 ? fi.bitsStored : 16, mask = (1 << bits) - 1;
			for (int i = 0; i < n && 2 * i + 1 < b.length; i++) {
				int v = big ? (b[2 * i] & 0xFF) << 8 | b[2 * i + 1] & 0xFF : (b[2 * i + 1] & 0xFF) << 8 | b[2 * i] & 0xFF;
				v &= mask;
				// signed values are held offset by 32768
				if (fi.fileType == FileInfo.GRAY16_SIGNED) v = (v << 32 - bits >> 32 - bits) + 32768;
				p[i] = (short) v;
			}
			ip = new ShortProcessor(fi.width, fi.height, p, createColorModel(fi));
			break;
		}
		case FileInfo.GRAY32_INT:
		case FileInfo.GRAY32_UNSIGNED:
		case FileInfo.GRAY32_FLOAT: {
			float[] p = new float[n];
			for (int i = 0; i < n && 4 * i + 3 < b.length; i++) {
				int j = 4 * i, v = big ? (b[j] & 0xFF) << 24 | (b[j + 1] & 0xFF) << 16 | (b[j + 2] & 0xFF) << 8 | b[j + 3] & 0xFF
						: (b[j + 3] & 0xFF) << 24 | (b[j + 2] & 0xFF) << 16 | (b[j + 1] & 0xFF) << 8 | b[j] & 0xFF;
				p[i] = fi.fileType == FileInfo.GRAY32_FLOAT ? Float.intBitsToFloat(v)
						: fi.fileType == FileInfo.GRAY32_INT ? v : v & 0xFFFFFFFFL;
			}
			ip = new FloatProcessor(fi.width, fi.height, p, null);
			break;
		}
		case FileInfo.RGB:
		case FileInfo.RGB_PLANAR:
			ip = new ColorProcessor(fi.width, fi.height, toRgb(b, n, planar));
			break;
		case FileInfo.BITMAP: {
			byte[] p = new byte[n];
			for (int i = 0; i < n && i / 8 < b.length; i++) p[i] = (byte) ((b[i / 8] >> (i & 7) & 1) * 255);
			ip = new ByteProcessor(fi.width, fi.height, p, createColorModel(fi));
			break;
		}
		default: {
			byte[] p = b.length == n ? b : java.util.Arrays.copyOf(b, n);
			ip = new ByteProcessor(fi.width, fi.height, p, createColorModel(fi));
		}
		}
		return new ImagePlus(fi.getFileName(), ip);
	}

	/** packed 0xRRGGBB pixels from n interleaved (or planar) 8-bit R, G, B samples */
	protected static int[] toRgb(byte[] b, int n, boolean planar) {
		int[] p = new int[n];
		for (int i = 0; i < n && (planar ? 2 * n + i : 3 * i + 2) < b.length; i++) {
			int r = planar ? i : 3 * i, g = planar ? n + i : r + 1, bl = planar ? 2 * n + i : r + 2;
			p[i] = (b[r] & 0xFF) << 16 | (b[g] & 0xFF) << 8 | b[bl] & 0xFF;
		}
		return p;
	}

	protected void readFully(byte[] b) throws IOException {
		for (int n = 0, r; n < b.length; n += r) {
			if ((r = input.read(b, n, b.length - n)) < 0) throw new IOException(fileInfo.getPath() + ": pixel data cut off");
		}
	}

	/** the next size bytes of the stream on their own */
	protected InputStream frame(int size) throws IOException {
		byte[] b = new byte[size];
		readFully(b);
		return new ByteArrayInputStream(b);
	}

	/** the fragments of the encapsulated pixel data element (the first is the basic offset table) */
	protected DicomDataSet loadDataSet(DicomDataElement pixelData, String path) throws IOException {
		if (pixelData == null || pixelData.getSubDataSet() == null) throw new IOException(path + ": pixel data not encapsulated");
		return pixelData.getSubDataSet();
	}

	/** writes the stored data of block index (e.g. a frame's compressed bit stream) to a file */
	public boolean save(String path, int index) throws IOException {
		byte[] b = new byte[getBlockLength(index)];
		readFully(b);
		try (OutputStream out = new FileOutputStream(path)) {
			out.write(b);
		}
		log.debug(path + " " + b.length);
		return true;
	}

	public String getFormatName() {
		return "raw";
	}

	public String getDescription() {
		return getFormatName();
	}

	public String getFileExtension() {
		return "." + getFormatName();
	}

	public DicomStream getDicomStream() {
		return stream;
	}

	/** grey ramp of 256 entries for grey images (ImageJ's default display), null for colour ones */
	public static ColorModel createColorModel(FileInfo fi) {
		if (fi.fileType == FileInfo.RGB || fi.fileType == FileInfo.RGB_PLANAR) return null;
		byte[] r = new byte[256];
		for (int i = 0; i < 256; i++) r[i] = (byte) i;
		return new IndexColorModel(8, 256, r, r, r);
	}

	public static ColorModel getColorModel(FileInfo fi) {
		return createColorModel(fi);
	}

	/** puts the file's description and pixel size into the image */
	public static void applyFileInfo(FileInfo fi, ImagePlus imp) {
		if (imp == null) return;
		imp.setFileInfo(fi);
		imp.getCalibration().pixelWidth = fi.pixelWidth;
		imp.getCalibration().pixelHeight = fi.pixelHeight;
		if (fi.pixelSpacing != null) imp.getCalibration().setUnit(fi.pixelSpacing.unit);
	}
}

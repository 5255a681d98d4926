package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;

import pl.com.norsalix.med.jpegls.JpegLS;

/**
 * Reads frames in JPEG-LS with the codec of module 010, which gives 8-bit RGB (grey as R = G = B, samples of more
 * than 8 bits in their 8 highest, shifted back here).
 */
public class ImageReader2 extends MediaLibImageReader {

	public ImageReader2(FileInfo fi) throws Exception {
		super(fi);
	}

	@Override
	protected ImagePlus readImage(int size) throws IOException {
		byte[] f = new byte[size];
		readFully(f);
		BufferedImage bi = JpegLS.decode(f);
		FileInfo fi = fileInfo;
		byte[] rgb = ((DataBufferByte) bi.getRaster().getDataBuffer()).getData();
		int n = bi.getWidth() * bi.getHeight();
		ImageProcessor ip;
		if (fi.samplesPerPixel > 1) {
			ip = new ColorProcessor(bi.getWidth(), bi.getHeight(), toRgb(rgb, n, false));
		} else if (fi.bitsAllocated > 8) {
			short[] p = new short[n];
			int shift = Math.max(0, precision(f) - 8), off = fi.fileType == FileInfo.GRAY16_SIGNED ? 32768 : 0;
			for (int i = 0; i < n; i++) p[i] = (short) (((rgb[3 * i] & 0xFF) << shift) + off);
			ip = new ShortProcessor(bi.getWidth(), bi.getHeight(), p, createColorModel(fi));
		} else {
			byte[] p = new byte[n];
			for (int i = 0; i < n; i++) p[i] = rgb[3 * i];
			ip = new ByteProcessor(bi.getWidth(), bi.getHeight(), p, createColorModel(fi));
		}
		return new ImagePlus(fi.getFileName(), ip);
	}

	/** sample precision P of the start-of-frame (SOF55) segment */
	private static int precision(byte[] f) {
		for (int i = 0; i + 4 < f.length; i++) {
			if ((f[i] & 0xFF) == 0xFF && (f[i + 1] & 0xFF) == 0xF7) return f[i + 4];
		}
		return 8;
	}

	@Override
	public String getFormatName() {
		return "jls";
	}
}

// Stands in for ImageJ's ij.process.ImageProcessor as patched for the viewer: one grey or colour image with its
// display range, region of interest, drawing, filters, resizing, VOI LUT and window mapping and AWT images.
package ij.process;

import ij.io.FileInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.lang.reflect.Array;
import java.util.Random;

import pl.com.norsalix.med.utils.lut.LookUpTable;
import pl.com.norsalix.med.utils.lut.VoiLut;

public abstract class ImageProcessor {
	public static final int RIGHT_JUSTIFY = 2;
	protected int width, height;
	/** Display range: values shown black and white by {@link #createImage()}. */
	protected double min, max;
	protected ColorModel cm;
	/** Region that filters, fill and statistics work on; null for the whole image. */
	Rectangle roi;
	double drawValue;
	int drawRgb = 0xFFFFFFFF;
	private Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	private int justification, cx, cy;

	ImageProcessor(int width, int height, ColorModel cm) {
		this.width = width;
		this.height = height;
		this.cm = cm;
	}

	/** Value of pixel i: its grey level, the luminance of a colour pixel. */
	abstract double get(int i);

	/** Stores v in pixel i, rounded and clamped to the range of the type (grey in a colour image). */
	abstract void set(int i, double v);

	public abstract ImageProcessorType getType();

	public abstract Object getPixels();

	public abstract ImageProcessor createProcessor(int width, int height);

	static int clamp(double v, int top) {
		return v <= 0 ? 0 : v >= top ? top : (int) (v + 0.5);
	}

	boolean inside(int x, int y) {
		return x >= 0 && y >= 0 && x < width && y < height;
	}

	/** Sets the display range to the lowest and highest value of the image. */
	void resetRange() {
		double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
		for (int i = width * height - 1; i >= 0; i--) {
			double v = get(i);
			lo = Math.min(lo, v);
			hi = Math.max(hi, v);
		}
		min = lo > hi ? 0 : lo;
		max = lo > hi ? 0 : hi;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public void setMinAndMax(double min, double max) {
		this.min = min;
		this.max = max;
	}

	/** Pixel value (packed RGB for colour); 0 outside the image. */
	public int getPixel(int x, int y) {
		return inside(x, y) ? (int) get(y * width + x) : 0;
	}

	public void putPixel(int x, int y, int value) {
		if (inside(x, y)) {
			set(y * width + x, value);
		}
	}

	/** Stored value of a pixel before any modality or VOI conversion (luminance for colour). */
	public int getPixelRowValue(int x, int y) {
		return inside(x, y) ? (int) get(y * width + x) : 0;
	}

	/** Entries a display LUT needs: one per possible pixel value and per input of the VOI LUT. */
	public int getLutSize(VoiLut voiLut) {
		ImageProcessorType t = getType();
		int n = t == ImageProcessorType.BYTE || t == ImageProcessorType.COLOR ? 256 : 65536;
		return voiLut == null ? n : Math.max(n, Math.min(65536, voiLut.getMax() + 1));
	}

	/** Highest pixel value a display LUT maps. */
	public double getMaxLut() {
		return getLutSize(null) - 1;
	}

	public void setRoi(int x, int y, int width, int height) {
		roi = new Rectangle(x, y, width, height).intersection(new Rectangle(this.width, this.height));
	}

	public void resetRoi() {
		roi = null;
	}

	public Rectangle getRoi() {
		return roi == null ? new Rectangle(width, height) : new Rectangle(roi);
	}

	/** The image with every grey value passed through the VOI LUT (a colour image or a null LUT: this one). */
	public ImageProcessor applyVoiLut(VoiLut lut) {
		if (lut == null || getType() == ImageProcessorType.COLOR) {
			return this;
		}
		ImageProcessor out = getType() == ImageProcessorType.FLOAT ? new FloatProcessor(width, height, null, cm)
				: new ShortProcessor(width, height, null, cm);
		for (int i = width * height - 1; i >= 0; i--) {
			out.set(i, lut.getValue((int) Math.round(get(i))));
		}
		out.resetRange();
		return out;
	}

	/**
	 * The window [windowStart, windowStop] mapped linearly onto 0..2^bitsStored-1: a byte image for up to
	 * 8 bits, else a 16-bit one.
	 */
	public ImageProcessor applyWL(int windowStart, int windowStop, int bitsStored) {
		int top = (1 << Math.min(16, Math.max(1, bitsStored))) - 1;
		ImageProcessor out = bitsStored <= 8 ? new ByteProcessor(width, height) : new ShortProcessor(width, height, null, null);
		double k = (double) top / Math.max(1, windowStop - windowStart);
		for (int i = width * height - 1; i >= 0; i--) {
			out.set(i, (get(i) - windowStart) * k);
		}
		out.setMinAndMax(0, top);
		return out;
	}

	public ImageProcessor convertToByte(boolean doScaling) {
		return this instanceof ByteProcessor ? this : convert(new ByteProcessor(width, height), 255, doScaling);
	}

	public ImageProcessor convertToShort(boolean doScaling) {
		return this instanceof ShortProcessor ? this
				: convert(new ShortProcessor(width, height, null, null), 65535, doScaling && getType() == ImageProcessorType.FLOAT);
	}

	/** Copies the values into out; scaled maps the display range onto 0..top. */
	private ImageProcessor convert(ImageProcessor out, int top, boolean scaled) {
		scaled &= getType() != ImageProcessorType.COLOR;
		double k = max > min ? top / (max - min) : 0;
		for (int i = width * height - 1; i >= 0; i--) {
			out.set(i, scaled ? (get(i) - min) * k : get(i));
		}
		out.resetRange();
		return out;
	}

	/**
	 * Scales the region of interest to the target's size (a new w x h image when target is null): block
	 * averages when shrinking, bilinear interpolation when enlarging.
	 */
	public ImageProcessor resize(int w, int h, ImageProcessor target) {
		if (target == null) {
			target = createProcessor(w, h);
		}
		Rectangle r = getRoi();
		w = target.width;
		h = target.height;
		double sx = (double) r.width / w, sy = (double) r.height / h;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double v;
				if (sx > 1 || sy > 1) {
					int x0 = r.x + (int) (x * sx), x1 = Math.max(x0 + 1, r.x + (int) ((x + 1) * sx));
					int y0 = r.y + (int) (y * sy), y1 = Math.max(y0 + 1, r.y + (int) ((y + 1) * sy));
					v = 0;
					for (int yy = y0; yy < y1; yy++) {
						for (int xx = x0; xx < x1; xx++) {
							v += get(Math.min(yy, height - 1) * width + Math.min(xx, width - 1));
						}
					}
					v /= (x1 - x0) * (y1 - y0);
				} else {
					v = interpolate(r.x + (x + 0.5) * sx - 0.5, r.y + (y + 0.5) * sy - 0.5);
				}
				target.set(y * w + x, v);
			}
		}
		target.setMinAndMax(min, max);
		return target;
	}

	private double interpolate(double x, double y) {
		x = Math.max(0, Math.min(width - 1, x));
		y = Math.max(0, Math.min(height - 1, y));
		int x0 = (int) x, y0 = (int) y, x1 = Math.min(x0 + 1, width - 1), y1 = Math.min(y0 + 1, height - 1);
		double fx = x - x0, fy = y - y0;
		double top = get(y0 * width + x0) * (1 - fx) + get(y0 * width + x1) * fx;
		double bottom = get(y1 * width + x0) * (1 - fx) + get(y1 * width + x1) * fx;
		return top * (1 - fy) + bottom * fy;
	}

	/** Mirrors the region of interest left to right. */
	public void flipHorizontal() {
		Object p = getPixels(), t = Array.newInstance(p.getClass().getComponentType(), 1);
		Rectangle r = getRoi();
		for (int y = r.y; y < r.y + r.height; y++) {
			for (int a = y * width + r.x, b = a + r.width - 1; a < b; a++, b--) {
				System.arraycopy(p, a, t, 0, 1);
				System.arraycopy(p, b, p, a, 1);
				System.arraycopy(t, 0, p, b, 1);
			}
		}
	}

	/** Mirrors the region of interest top to bottom. */
	public void flipVertical() {
		Object p = getPixels(), t = Array.newInstance(p.getClass().getComponentType(), width);
		Rectangle r = getRoi();
		for (int a = r.y, b = r.y + r.height - 1; a < b; a++, b--) {
			int i = a * width + r.x, j = b * width + r.x;
			System.arraycopy(p, i, t, 0, r.width);
			System.arraycopy(p, j, p, i, r.width);
			System.arraycopy(t, 0, p, j, r.width);
		}
	}

	/** 3x3 mean over the region of interest. */
	public void smooth() {
		filter(0);
	}

	/** 3x3 sharpening (centre 12, neighbours -1, divided by 4) over the region of interest. */
	public void sharpen() {
		filter(1);
	}

	/** Sobel gradient magnitude over the region of interest. */
	public void findEdges() {
		filter(2);
	}

	void filter(int kind) {
		double[] src = new double[width * height];
		for (int i = 0; i < src.length; i++) {
			src[i] = get(i);
		}
		double[] p = new double[9];
		Rectangle r = getRoi();
		for (int y = r.y; y < r.y + r.height; y++) {
			for (int x = r.x; x < r.x + r.width; x++) {
				double sum = 0;
				for (int k = 0; k < 9; k++) {
					int xx = Math.max(0, Math.min(width - 1, x + k % 3 - 1)), yy = Math.max(0, Math.min(height - 1, y + k / 3 - 1));
					sum += p[k] = src[yy * width + xx];
				}
				double v;
				if (kind == 0) {
					v = sum / 9;
				} else if (kind == 1) {
					v = (13 * p[4] - sum) / 4;
				} else {
					double gx = p[2] + 2 * p[5] + p[8] - p[0] - 2 * p[3] - p[6];
					double gy = p[6] + 2 * p[7] + p[8] - p[0] - 2 * p[1] - p[2];
					v = Math.sqrt(gx * gx + gy * gy);
				}
				set(y * width + x, v);
			}
		}
	}

	/** Adds Gaussian noise of standard deviation sd to the region of interest. */
	public void noise(double sd) {
		Random random = new Random();
		Rectangle r = getRoi();
		for (int y = r.y; y < r.y + r.height; y++) {
			for (int x = r.x; x < r.x + r.width; x++) {
				set(y * width + x, get(y * width + x) + random.nextGaussian() * sd);
			}
		}
	}

	/** An 8-bit view of the display range (through the colour model when there is one). */
	public Image createImage() {
		double k = max > min ? 255 / (max - min) : 0;
		int[] rgb = new int[width * height];
		for (int i = 0; i < rgb.length; i++) {
			int g = clamp((get(i) - min) * k, 255);
			rgb[i] = cm != null ? cm.getRGB(g) : g * 0x010101;
		}
		return toImage(width, height, rgb);
	}

	/** The image with every pixel value looked up in the display LUT. */
	public Image createImage(LookUpTable lut) {
		int[] rgb = new int[width * height];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = lut.getRGB(clamp(get(i), 65535));
		}
		return toImage(width, height, rgb);
	}

	static Image toImage(int w, int h, int[] rgb) {
		BufferedImage image = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
		int[] data = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
		System.arraycopy(rgb, 0, data, 0, Math.min(rgb.length, data.length));
		return image;
	}

	/** A FileInfo describing this image stored as a file of the given number of frames. */
	public FileInfo createStandardFileInfo(int frames) {
		ImageProcessorType t = getType();
		FileInfo fi = new FileInfo();
		int bits = t == ImageProcessorType.SHORT ? 16 : t == ImageProcessorType.FLOAT ? 32 : 8;
		fi.fileType = t == ImageProcessorType.BYTE ? FileInfo.GRAY8 : t == ImageProcessorType.SHORT ? FileInfo.GRAY16_UNSIGNED
				: t == ImageProcessorType.FLOAT ? FileInfo.GRAY32_FLOAT : FileInfo.RGB;
		fi.width = width;
		fi.height = height;
		fi.numberOfFrames = frames;
		fi.samplesPerPixel = t == ImageProcessorType.COLOR ? 3 : 1;
		fi.bitsAllocated = fi.bitsStored = bits;
		fi.highBit = bits - 1;
		fi.photoInterpretation = t == ImageProcessorType.COLOR ? "RGB" : "MONOCHROME2";
		fi.bytesPerFrame = width * height * fi.samplesPerPixel * bits / 8;
		return fi;
	}

	/** Sets the colour of drawing: a grey value within the display range for grey images. */
	public void setColor(Color c) {
		drawRgb = c.getRGB();
		drawValue = min + (max - min) * (0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue()) / 255;
	}

	/** Draws one pixel in the current colour. */
	void dot(int x, int y) {
		if (inside(x, y)) {
			set(y * width + x, drawValue);
		}
	}

	/** Fills the region of interest with the current colour. */
	public void fill() {
		Rectangle r = getRoi();
		for (int y = r.y; y < r.y + r.height; y++) {
			for (int x = r.x; x < r.x + r.width; x++) {
				dot(x, y);
			}
		}
	}

	/** Outlines the rectangle with one-pixel lines. */
	public void drawRect(int x, int y, int w, int h) {
		for (int i = x; i < x + w; i++) {
			dot(i, y);
			dot(i, y + h - 1);
		}
		for (int j = y; j < y + h; j++) {
			dot(x, j);
			dot(x + w - 1, j);
		}
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setJustification(int justification) {
		this.justification = justification;
	}

	public void moveTo(int x, int y) {
		cx = x;
		cy = y;
	}

	/** Draws the text with its bottom at the current position, starting there or (right justified) ending there. */
	public void drawString(String s) {
		FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY).getGraphics().getFontMetrics(font);
		int w = Math.max(1, fm.stringWidth(s)), h = Math.max(1, fm.getAscent() + fm.getDescent());
		BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = mask.createGraphics();
		g.setFont(font);
		g.setColor(Color.WHITE);
		g.drawString(s, 0, fm.getAscent());
		g.dispose();
		int x0 = justification == RIGHT_JUSTIFY ? cx - w : cx, y0 = cy - h;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (mask.getRaster().getSample(x, y, 0) > 127) {
					dot(x0 + x, y0 + y);
				}
			}
		}
	}
}

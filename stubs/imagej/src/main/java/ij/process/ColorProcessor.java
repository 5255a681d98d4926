// Stands in for ImageJ's ij.process.ColorProcessor: an RGB image, one packed int per pixel. Grey operations
// see its luminance; filters, resizing and windowing work on each channel.
package ij.process;

import java.awt.Image;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import pl.com.norsalix.med.utils.lut.LookUpTable;

public class ColorProcessor extends ImageProcessor {
	private int[] pixels;

	/** @param pixels width x height packed RGB values, row by row; null for a black image */
	public ColorProcessor(int width, int height, int[] pixels) {
		super(width, height, null);
		this.pixels = pixels != null ? pixels : new int[width * height];
		resetRange();
	}

	@Override
	double get(int i) {
		int p = pixels[i];
		return 0.299 * (p >> 16 & 0xFF) + 0.587 * (p >> 8 & 0xFF) + 0.114 * (p & 0xFF);
	}

	@Override
	void set(int i, double v) {
		pixels[i] = 0xFF000000 | clamp(v, 255) * 0x010101;
	}

	@Override
	void resetRange() {
		min = 0;
		max = 255;
	}

	@Override
	void dot(int x, int y) {
		if (inside(x, y)) {
			pixels[y * width + x] = drawRgb;
		}
	}

	@Override
	public int getPixel(int x, int y) {
		return inside(x, y) ? pixels[y * width + x] & 0xFFFFFF : 0;
	}

	@Override
	public void putPixel(int x, int y, int value) {
		if (inside(x, y)) {
			pixels[y * width + x] = 0xFF000000 | value;
		}
	}

	@Override
	public ImageProcessorType getType() {
		return ImageProcessorType.COLOR;
	}

	@Override
	public Object getPixels() {
		return pixels;
	}

	@Override
	public ImageProcessor createProcessor(int width, int height) {
		return new ColorProcessor(width, height, null);
	}

	/** Applies op to each channel (as an 8-bit image with this region of interest) and joins the results. */
	private ColorProcessor map(UnaryOperator<ImageProcessor> op) {
		ImageProcessor[] c = new ImageProcessor[3];
		for (int k = 0; k < 3; k++) {
			byte[] b = new byte[pixels.length];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) (pixels[i] >> (16 - 8 * k));
			}
			ByteProcessor channel = new ByteProcessor(width, height, b, null);
			channel.roi = roi;
			c[k] = op.apply(channel);
		}
		ColorProcessor out = new ColorProcessor(c[0].width, c[0].height, null);
		for (int i = 0; i < out.pixels.length; i++) {
			out.pixels[i] = 0xFF000000 | (int) c[0].get(i) << 16 | (int) c[1].get(i) << 8 | (int) c[2].get(i);
		}
		return out;
	}

	private void inPlace(Consumer<ImageProcessor> op) {
		pixels = map(c -> {
			op.accept(c);
			return c;
		}).pixels;
	}

	@Override
	void filter(int kind) {
		inPlace(c -> c.filter(kind));
	}

	@Override
	public void noise(double sd) {
		inPlace(c -> c.noise(sd));
	}

	@Override
	public ImageProcessor resize(int w, int h, ImageProcessor target) {
		int tw = target == null ? w : target.width, th = target == null ? h : target.height;
		ColorProcessor out = map(c -> c.resize(tw, th, null));
		if (target == null) {
			return out;
		}
		for (int i = 0; i < out.pixels.length; i++) {
			target.putPixel(i % tw, i / tw, out.pixels[i] & 0xFFFFFF);
		}
		return target;
	}

	/** Up to 8 bits: each channel windowed; more: the luminance windowed into a 16-bit image. */
	@Override
	public ImageProcessor applyWL(int windowStart, int windowStop, int bitsStored) {
		return bitsStored > 8 ? super.applyWL(windowStart, windowStop, bitsStored)
				: map(c -> c.applyWL(windowStart, windowStop, bitsStored));
	}

	@Override
	public Image createImage() {
		return toImage(width, height, pixels);
	}

	/** Each channel looked up in the display LUT. */
	@Override
	public Image createImage(LookUpTable lut) {
		int[] rgb = new int[pixels.length];
		for (int i = 0; i < rgb.length; i++) {
			int p = pixels[i];
			rgb[i] = (lut.getRGB(p >> 16 & 0xFF) & 0xFF00) << 8 | lut.getRGB(p >> 8 & 0xFF) & 0xFF00 | lut.getRGB(p & 0xFF) >> 8 & 0xFF;
		}
		return toImage(width, height, rgb);
	}
}

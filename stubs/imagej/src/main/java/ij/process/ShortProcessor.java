// Stands in for ImageJ's ij.process.ShortProcessor as patched for the viewer: an unsigned 16-bit grey image
// (signed data is held offset by 32768).
package ij.process;

import java.awt.image.ColorModel;

public class ShortProcessor extends ImageProcessor {
	private final short[] pixels;

	/** @param pixels width x height values, row by row; null for a black image */
	public ShortProcessor(int width, int height, short[] pixels, ColorModel cm) {
		super(width, height, cm);
		this.pixels = pixels != null ? pixels : new short[width * height];
		resetRange();
	}

	/**
	 * A grey wedge for display checks: values rise from min at the left edge to max at the right edge, in the
	 * given number of equal bands (fewer than 2: smoothly, one value per column).
	 */
	public ShortProcessor(int width, int height, int frames, double min, double max) {
		this(width, height, null, null);
		int bands = frames > 1 ? frames : Math.max(2, width);
		for (int x = 0; x < width; x++) {
			double f = (double) Math.min(bands - 1, (long) x * bands / width) / (bands - 1);
			short v = (short) clamp(min + (max - min) * f, 65535);
			for (int y = 0; y < height; y++) {
				pixels[y * width + x] = v;
			}
		}
		resetRange();
	}

	@Override
	double get(int i) {
		return pixels[i] & 0xFFFF;
	}

	@Override
	void set(int i, double v) {
		pixels[i] = (short) clamp(v, 65535);
	}

	@Override
	public ImageProcessorType getType() {
		return ImageProcessorType.SHORT;
	}

	@Override
	public Object getPixels() {
		return pixels;
	}

	@Override
	public ImageProcessor createProcessor(int width, int height) {
		return new ShortProcessor(width, height, null, cm);
	}
}

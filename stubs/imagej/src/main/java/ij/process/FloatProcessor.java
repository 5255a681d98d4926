// Stands in for ImageJ's ij.process.FloatProcessor: a 32-bit floating point grey image.
package ij.process;

import java.awt.image.ColorModel;

public class FloatProcessor extends ImageProcessor {
	private final float[] pixels;

	/** @param pixels width x height values, row by row; null for a black image */
	public FloatProcessor(int width, int height, float[] pixels, ColorModel cm) {
		super(width, height, cm);
		this.pixels = pixels != null ? pixels : new float[width * height];
		resetRange();
	}

	@Override
	double get(int i) {
		return pixels[i];
	}

	@Override
	void set(int i, double v) {
		pixels[i] = (float) v;
	}

	@Override
	public ImageProcessorType getType() {
		return ImageProcessorType.FLOAT;
	}

	@Override
	public Object getPixels() {
		return pixels;
	}

	@Override
	public ImageProcessor createProcessor(int width, int height) {
		return new FloatProcessor(width, height, null, cm);
	}
}

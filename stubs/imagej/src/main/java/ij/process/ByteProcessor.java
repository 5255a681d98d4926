// Stands in for ImageJ's ij.process.ByteProcessor as patched for the viewer: an 8-bit grey image.
package ij.process;

import java.awt.image.ColorModel;

public class ByteProcessor extends ImageProcessor {
	private final byte[] pixels;

	public ByteProcessor(int width, int height) {
		this(width, height, null, null);
	}

	/** @param pixels width x height values, row by row; null for a black image */
	public ByteProcessor(int width, int height, byte[] pixels, ColorModel cm) {
		super(width, height, cm);
		this.pixels = pixels != null ? pixels : new byte[width * height];
		resetRange();
	}

	@Override
	double get(int i) {
		return pixels[i] & 0xFF;
	}

	@Override
	void set(int i, double v) {
		pixels[i] = (byte) clamp(v, 255);
	}

	@Override
	void resetRange() {
		min = 0;
		max = 255;
	}

	@Override
	public ImageProcessorType getType() {
		return ImageProcessorType.BYTE;
	}

	@Override
	public Object getPixels() {
		return pixels;
	}

	@Override
	public ImageProcessor createProcessor(int width, int height) {
		return new ByteProcessor(width, height, null, cm);
	}

	/** The pixels packed two to a 16-bit word, first pixel in the low byte (8-bit data as OW, little endian). */
	public short[] getPixelsInShortPackBytes() {
		short[] words = new short[(pixels.length + 1) / 2];
		for (int i = 0; i < pixels.length; i++) {
			words[i >> 1] |= (pixels[i] & 0xFF) << ((i & 1) << 3);
		}
		return words;
	}
}

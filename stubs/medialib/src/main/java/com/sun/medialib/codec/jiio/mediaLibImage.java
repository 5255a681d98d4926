// Stands in for mediaLib's com.sun.medialib.codec.jiio.mediaLibImage: a decoded image, its samples in one array.
package com.sun.medialib.codec.jiio;

public class mediaLibImage {
	/** sample types */
	public static final int MLIB_BIT = 0, MLIB_BYTE = 1, MLIB_SHORT = 2, MLIB_INT = 3, MLIB_FLOAT = 4;
	/** formats: unknown layout, grey, RGB interleaved */
	public static final int MLIB_FORMAT_UNKNOWN = 0, MLIB_FORMAT_GRAYSCALE = 1, MLIB_FORMAT_RGB = 2;
	private final int type, format, width, height, stride;
	private final Object data;

	/** @param stride samples per row */
	public mediaLibImage(int type, int format, int width, int height, int stride, Object data) {
		this.type = type;
		this.format = format;
		this.width = width;
		this.height = height;
		this.stride = stride;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public int getFormat() {
		return format;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getStride() {
		return stride;
	}

	/** index of the first sample in the array */
	public int getOffset() {
		return 0;
	}

	public byte[] getByteData() {
		return type == MLIB_BYTE ? (byte[]) data : null;
	}

	public byte[] getBitData() {
		return type == MLIB_BIT ? (byte[]) data : null;
	}

	public short[] getShortData() {
		return type == MLIB_SHORT ? (short[]) data : null;
	}

	public int[] getIntData() {
		return type == MLIB_INT ? (int[]) data : null;
	}

	public float[] getFloatData() {
		return type == MLIB_FLOAT ? (float[]) data : null;
	}
}

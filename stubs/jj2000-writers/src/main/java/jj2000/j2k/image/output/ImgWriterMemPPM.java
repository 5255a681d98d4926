// Stands in for the viewer's JJ2000 addition ImgWriterMemPPM: writes three decoded components into an int
// array in memory as packed 0xRRGGBB pixels (8 highest bits of each).
package jj2000.j2k.image.output;

import jj2000.j2k.image.BlkImgDataSrc;

public class ImgWriterMemPPM extends ImgWriterMem {
	private final int[] buf;

	/** @param red green blue the components of the three colours */
	public ImgWriterMemPPM(BlkImgDataSrc src, int red, int green, int blue) {
		super(src, red, green, blue);
		buf = new int[w * h];
	}

	@Override
	void put(int k, int i, int v, int bits) {
		v = Math.max(0, Math.min((1 << bits) - 1, v));
		buf[i] |= (bits > 8 ? v >> bits - 8 : v) << 8 * (2 - k);
	}

	public int[] getOutBuf() {
		return buf;
	}
}

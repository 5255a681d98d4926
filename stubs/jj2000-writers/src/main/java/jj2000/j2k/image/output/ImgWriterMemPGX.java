// Stands in for the viewer's JJ2000 addition ImgWriterMemPGX: writes one decoded component into a byte
// array in memory, one byte per pixel (values of more than 8 bits keep their 8 highest bits).
package jj2000.j2k.image.output;

import jj2000.j2k.image.BlkImgDataSrc;

public class ImgWriterMemPGX extends ImgWriterMem {
	private final byte[] buf;
	private final boolean isSigned;

	/** @param isSigned whether the samples are signed (then shown with 0 at mid grey) */
	public ImgWriterMemPGX(BlkImgDataSrc src, int c, boolean isSigned) {
		super(src, c);
		this.isSigned = isSigned;
		buf = new byte[w * h];
	}

	@Override
	boolean signed(int k) {
		return isSigned;
	}

	@Override
	void put(int k, int i, int v, int bits) {
		if (isSigned) v += 1 << bits - 1;
		v = Math.max(0, Math.min((1 << bits) - 1, v));
		buf[i] = (byte) (bits > 8 ? v >> bits - 8 : v);
	}

	public byte[] getOutBuf() {
		return buf;
	}
}

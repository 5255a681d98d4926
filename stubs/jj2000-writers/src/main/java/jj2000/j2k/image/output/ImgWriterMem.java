// Stands in for the in-memory image writers the viewer adds to JJ2000: common part, reads decoded tiles
// strip by strip and hands each sample, shifted back to its unsigned range, to put().
package jj2000.j2k.image.output;

import java.io.IOException;

import jj2000.j2k.image.BlkImgDataSrc;
import jj2000.j2k.image.DataBlkInt;

abstract class ImgWriterMem extends ImgWriter {
	private final int[] comps;
	private final DataBlkInt blk = new DataBlkInt();

	ImgWriterMem(BlkImgDataSrc src, int... comps) {
		this.src = src;
		this.comps = comps;
		w = src.getImgWidth();
		h = src.getImgHeight();
	}

	/** stores sample value v (0..max of its bit depth) of component number k at pixel index i */
	abstract void put(int k, int i, int v, int bits);

	@Override
	public void write() throws IOException {
		int c = comps[0], t = src.getTileIdx(), tw = src.getTileCompWidth(t, c), th = src.getTileCompHeight(t, c);
		for (int y = 0; y < th; y += DEF_STRIP_HEIGHT) {
			write(0, y, tw, Math.min(DEF_STRIP_HEIGHT, th - y));
		}
	}

	@Override
	public void write(int ulx, int uly, int bw, int bh) throws IOException {
		for (int k = 0; k < comps.length; k++) {
			int c = comps[k], bits = src.getNomRangeBits(c), fb = src.getFixedPoint(c), shift = signed(k) ? 0 : 1 << bits - 1;
			int x0 = src.getCompULX(c) - (int) Math.ceil(src.getImgULX() / (double) src.getCompSubsX(c)) + ulx;
			int y0 = src.getCompULY(c) - (int) Math.ceil(src.getImgULY() / (double) src.getCompSubsY(c)) + uly;
			blk.ulx = ulx;
			blk.uly = uly;
			blk.w = bw;
			blk.h = bh;
			DataBlkInt d = (DataBlkInt) src.getInternCompData(blk, c);
			for (int y = 0; y < bh; y++) {
				for (int x = 0; x < bw; x++) {
					int v = (d.data[d.offset + y * d.scanw + x] >> fb) + shift;
					put(k, (y0 + y) * w + x0 + x, v, bits);
				}
			}
		}
	}

	boolean signed(int k) {
		return false;
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}

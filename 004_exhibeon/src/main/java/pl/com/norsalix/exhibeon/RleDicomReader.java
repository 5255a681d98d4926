package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.io.FileInfo;

import java.io.IOException;

/**
 * Reads frames in RLE Lossless (PS3.5 Annex G): a header of 16 little endian longs (segment count, segment
 * offsets), then one PackBits segment per byte plane, most significant byte first, each colour its own planes.
 */
public class RleDicomReader extends MediaLibImageReader {

	public RleDicomReader(FileInfo fi) throws Exception {
		super(fi);
	}

	@Override
	protected ImagePlus readImage(int size) throws IOException {
		byte[] f = new byte[size];
		readFully(f);
		FileInfo fi = fileInfo;
		int n = fi.width * fi.height, segs = u32(f, 0), bytes = (fi.bitsAllocated + 7) / 8;
		if (segs < 1 || segs > 15) throw new IOException(fi.getPath() + ": RLE header " + segs);
		// planes in pixel order: per sample, most significant byte first
		byte[] out = new byte[n * segs];
		for (int s = 0; s < segs; s++) {
			int p = u32(f, 4 + 4 * s), end = s + 1 < segs ? u32(f, 8 + 4 * s) : size;
			int sample = s / bytes, b = bytes - 1 - s % bytes, spp = segs / bytes;
			for (int i = 0; i < n && p < end;) {
				int c = f[p++];
				if (c >= 0) {
					for (int k = 0; k <= c && i < n; k++) out[(i++ * spp + sample) * bytes + b] = f[p++];
				} else if (c != -128) {
					for (int k = 0; k <= -c && i < n; k++) out[(i++ * spp + sample) * bytes + b] = f[p];
					p++;
				}
			}
		}
		// the planes now form native little endian data, colour interleaved
		return toImage(out, false, false);
	}

	private static int u32(byte[] b, int i) {
		return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8 | (b[i + 2] & 0xFF) << 16 | (b[i + 3] & 0xFF) << 24;
	}

	@Override
	public String getFormatName() {
		return "rle";
	}
}

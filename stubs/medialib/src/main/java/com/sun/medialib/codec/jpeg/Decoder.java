// Stands in for mediaLib's com.sun.medialib.codec.jpeg.Decoder: decodes one JPEG image from a stream,
// lossless ones (SOF3) with the project's lossless decoder, the others with javax.imageio.
package com.sun.medialib.codec.jpeg;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder.JpegLosslessDecoder;

import com.sun.medialib.codec.jiio.mediaLibImage;

public class Decoder {
	private final InputStream in;

	public Decoder(InputStream in) {
		this.in = in;
	}

	/**
	 * Reads the stream up to the end-of-image marker and decodes it.
	 * @param dst not used (a new image is returned)
	 * @return the image, null when the data is no image
	 */
	public mediaLibImage decode(mediaLibImage dst) throws IOException {
		byte[] jpeg = readToEoi();
		int sof = sofMarker(jpeg);
		if (sof < 0) return null;
		if (sof == 0xC3) { // lossless: precision, height, width, components follow the marker length
			int p = jpeg[sofPos + 4] & 0xFF, h = u16(jpeg, sofPos + 5), w = u16(jpeg, sofPos + 7), nc = jpeg[sofPos + 9];
			try {
				JpegLosslessDecoder d = new JpegLosslessDecoder();
				if (nc == 1 && p > 8) {
					return new mediaLibImage(mediaLibImage.MLIB_SHORT, mediaLibImage.MLIB_FORMAT_GRAYSCALE, w, h, w,
							d.decodeToShorts(new ByteArrayInputStream(jpeg), w * h));
				}
				int[] v = nc == 1 ? null : d.decodeToInts(new ByteArrayInputStream(jpeg), w * h);
				byte[] b = nc == 1 ? d.decodeToBytes(new ByteArrayInputStream(jpeg), w * h) : new byte[3 * w * h];
				for (int i = 0; v != null && i < v.length; i++) {
					b[3 * i] = (byte) (v[i] >> 16);
					b[3 * i + 1] = (byte) (v[i] >> 8);
					b[3 * i + 2] = (byte) v[i];
				}
				return new mediaLibImage(mediaLibImage.MLIB_BYTE, nc == 1 ? mediaLibImage.MLIB_FORMAT_GRAYSCALE
						: mediaLibImage.MLIB_FORMAT_RGB, w, h, nc == 1 ? w : 3 * w, b);
			} catch (JpegLosslessDecoder.DecodingException e) {
				throw new IOException(e);
			}
		}
		BufferedImage bi = ImageIO.read(new ByteArrayInputStream(jpeg));
		if (bi == null) return null;
		int w = bi.getWidth(), h = bi.getHeight();
		Raster r = bi.getRaster();
		if (r.getNumBands() == 1) {
			byte[] b = new byte[w * h];
			for (int i = 0; i < b.length; i++) b[i] = (byte) r.getSample(i % w, i / w, 0);
			return new mediaLibImage(mediaLibImage.MLIB_BYTE, mediaLibImage.MLIB_FORMAT_GRAYSCALE, w, h, w, b);
		}
		byte[] b = new byte[3 * w * h];
		for (int i = 0; i < w * h; i++) {
			int rgb = bi.getRGB(i % w, i / w);
			b[3 * i] = (byte) (rgb >> 16);
			b[3 * i + 1] = (byte) (rgb >> 8);
			b[3 * i + 2] = (byte) rgb;
		}
		return new mediaLibImage(mediaLibImage.MLIB_BYTE, mediaLibImage.MLIB_FORMAT_RGB, w, h, 3 * w, b);
	}

	private int sofPos;

	/** the first start-of-frame marker, -1 when none precedes the scan */
	private int sofMarker(byte[] j) {
		for (int i = 2; i + 3 < j.length && (j[i] & 0xFF) == 0xFF;) {
			int m = j[i + 1] & 0xFF;
			if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
				sofPos = i;
				return m;
			}
			if (m == 0xDA) break;
			i += 2 + u16(j, i + 2);
		}
		return -1;
	}

	private static int u16(byte[] b, int i) {
		return (b[i] & 0xFF) << 8 | b[i + 1] & 0xFF;
	}

	/** the bytes of one JPEG image: its marker segments and scans up to its EOI marker (or the end of the stream) */
	private byte[] readToEoi() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int m = 0, c;
		while (m != 0xD9 && (c = in.read()) >= 0) {
			out.write(c);
			if (c != 0xFF) continue; // entropy-coded data
			while ((m = in.read()) == 0xFF) out.write(m);
			if (m < 0) break;
			out.write(m);
			if (m == 0 || m == 0x01 || m >= 0xD0 && m <= 0xD9) continue; // stuffing, TEM, RSTn, SOI, EOI
			int hi = in.read(), lo = in.read(), len = (hi << 8 | lo) - 2;
			out.write(hi);
			out.write(lo);
			for (int k = 0; k < len && (c = in.read()) >= 0; k++) out.write(c);
		}
		return out.toByteArray();
	}
}

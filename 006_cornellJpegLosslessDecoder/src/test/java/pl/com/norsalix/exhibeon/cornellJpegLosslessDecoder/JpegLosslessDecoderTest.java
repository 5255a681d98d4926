package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Decodes lossless JPEGs (SOF3, one component, predictor 1) written by a small encoder here;
 * differences in the first row and column go through the sign extension of the edge decoder.
 */
public class JpegLosslessDecoderTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private int acc, nbits, scanStart;

	/** SOI, DHT (category k has the 5-bit code k), SOF3, SOS, entropy data with FF 00 stuffing and 1-padding, EOI. */
	private byte[] encode(int[] px, int w, int h, int p) {
		bytes(0xFF, 0xD8, 0xFF, 0xC4, 0, 36, 0, 0, 0, 0, 0, 17, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		for (int i = 0; i <= 16; i++)
			out.write(i);
		bytes(0xFF, 0xC3, 0, 11, p, h >> 8, h, w >> 8, w, 1, 1, 0x11, 0);
		bytes(0xFF, 0xDA, 0, 8, 1, 1, 0, 1, 0, 0);
		scanStart = out.size();
		for (int i = 0; i < px.length; i++) {
			int pred = i == 0 ? 1 << (p - 1) : i % w == 0 ? px[i - w] : px[i - 1];
			int d = px[i] - pred, s = d == 0 ? 0 : 32 - Integer.numberOfLeadingZeros(Math.abs(d));
			bits(s, 5);
			bits(d < 0 ? d - 1 : d, s);
		}
		bits(0xFF, (8 - nbits) % 8);
		bytes(0xFF, 0xD9);
		return out.toByteArray();
	}

	private void bits(int v, int len) {
		while (len-- > 0) {
			acc = acc << 1 | (v >> len & 1);
			if (++nbits == 8) {
				out.write(acc);
				if (acc == 0xFF)
					out.write(0);
				acc = nbits = 0;
			}
		}
	}

	private void bytes(int... b) {
		for (int x : b)
			out.write(x);
	}

	@Test
	public void sixteenBitScanWithStuffedFF() throws Exception {
		int[] px = { 1000, 33767, 33760, 65535, 65000, 1200, 1201, 1199, 30000, 29999, 900, 900, 17000, 49000,
				49000, 901, 5, 0, 3, 60 };
		byte[] jpg = encode(px, 5, 4, 16);
		boolean stuffed = false;
		for (int i = scanStart; i < jpg.length - 1; i++)
			stuffed |= jpg[i] == (byte) 0xFF && jpg[i + 1] == 0;
		assertTrue("scan holds FF 00", stuffed);
		short[] expected = new short[px.length];
		for (int i = 0; i < px.length; i++)
			expected[i] = (short) px[i];
		assertArrayEquals(expected, new JpegLosslessDecoder().decodeToShorts(new ByteArrayInputStream(jpg), px.length));
	}

	@Test
	public void eightBit() throws Exception {
		int[] px = { 0, 255, 7, 200, 100, 101, 3, 250, 0 };
		byte[] jpg = encode(px, 3, 3, 8);
		byte[] expected = new byte[px.length];
		for (int i = 0; i < px.length; i++)
			expected[i] = (byte) px[i];
		assertArrayEquals(expected, new JpegLosslessDecoder().decodeToBytes(new ByteArrayInputStream(jpg), px.length));
	}
}

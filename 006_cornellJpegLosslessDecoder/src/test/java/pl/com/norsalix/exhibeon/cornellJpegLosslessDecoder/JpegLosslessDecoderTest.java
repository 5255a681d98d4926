package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Assume;
import org.junit.Test;

/**
 * Decodes lossless JPEGs (SOF3, one component, predictor 1, with or without restart markers) written
 * by a small encoder here; differences in the first row and column go through the sign extension of
 * the edge decoder.
 * Then ones written by dcmtk's dcmcjpeg with other predictors and precisions.
 */
public class JpegLosslessDecoderTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private int acc, nbits, scanStart;

	/**
	 * SOI, DHT (category k has the 5-bit code k), SOF3, DRI when a restart comes every rows rows, SOS,
	 * entropy data with FF 00 stuffing and 1-padding (also before each RSTn), EOI.
	 */
	private byte[] encode(int[] px, int w, int h, int p, int rows) {
		bytes(0xFF, 0xD8, 0xFF, 0xC4, 0, 36, 0, 0, 0, 0, 0, 17, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		for (int i = 0; i <= 16; i++)
			out.write(i);
		bytes(0xFF, 0xC3, 0, 11, p, h >> 8, h, w >> 8, w, 1, 1, 0x11, 0);
		if (rows > 0)
			bytes(0xFF, 0xDD, 0, 4, rows * w >> 8, rows * w);
		bytes(0xFF, 0xDA, 0, 8, 1, 1, 0, 1, 0, 0);
		scanStart = out.size();
		for (int i = 0; i < px.length; i++) {
			boolean restart = rows > 0 && i > 0 && i % (rows * w) == 0;
			if (restart) {
				bits(0xFF, (8 - nbits) % 8);
				bytes(0xFF, 0xD0 + (i / (rows * w) - 1) % 8);
			}
			int pred = i == 0 || restart ? 1 << (p - 1) : i % w == 0 ? px[i - w] : px[i - 1];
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
		byte[] jpg = encode(px, 5, 4, 16, 0);
		boolean stuffed = false;
		for (int i = scanStart; i < jpg.length - 1; i++)
			stuffed |= jpg[i] == (byte) 0xFF && jpg[i + 1] == 0;
		assertTrue("scan holds FF 00", stuffed);
		short[] expected = new short[px.length];
		for (int i = 0; i < px.length; i++)
			expected[i] = (short) px[i];
		assertArrayEquals(expected, new JpegLosslessDecoder().decodeToShorts(new ByteArrayInputStream(jpg), px.length));
	}

	/** the 8-bit w x h image, with a restart every rows rows (0: none), decodes to its pixels */
	private void eightBitDecodes(int[] px, int w, int h, int rows) throws Exception {
		byte[] jpg = encode(px, w, h, 8, rows);
		byte[] expected = new byte[px.length];
		for (int i = 0; i < px.length; i++)
			expected[i] = (byte) px[i];
		assertArrayEquals(expected, new JpegLosslessDecoder().decodeToBytes(new ByteArrayInputStream(jpg), px.length));
	}

	@Test
	public void eightBit() throws Exception {
		eightBitDecodes(new int[] { 0, 255, 7, 200, 100, 101, 3, 250, 0 }, 3, 3, 0);
	}

	@Test
	public void restartEveryTwoRows() throws Exception {
		eightBitDecodes(new int[] { 0, 255, 7, 200, 100, 101, 3, 250, 0, 90, 91, 92, 255, 254, 0 }, 3, 5, 2);
	}

	private static void run(File dir, String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
	}

	/** noise of the given bits in a 64 x 48 image made lossless JPEG by dcmcjpeg with predictor psv */
	private static void dcmtkImageDecodes(int bits, int psv) throws Exception {
		Assume.assumeTrue("dcmtk", new File("/usr/bin/dcmcjpeg").canExecute());
		File dir = Files.createTempDirectory("jll").toFile();
		Random r = new Random(psv);
		short[] px = new short[64 * 48];
		ByteBuffer raw = ByteBuffer.allocate(px.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < px.length; i++)
			raw.putShort(px[i] = (short) r.nextInt(1 << bits));
		Files.write(new File(dir, "raw").toPath(), raw.array());
		Files.writeString(new File(dir, "dump").toPath(), "(0002,0010) UI [1.2.840.10008.1.2.1]\n"
				+ "(0008,0016) UI [1.2.840.10008.5.1.4.1.1.7]\n(0008,0018) UI [1.2.3.4]\n(0028,0002) US 1\n"
				+ "(0028,0004) CS [MONOCHROME2]\n(0028,0010) US 48\n(0028,0011) US 64\n(0028,0100) US 16\n"
				+ "(0028,0101) US " + bits + "\n(0028,0102) US " + (bits - 1) + "\n(0028,0103) US 0\n(7fe0,0010) OW =raw\n");
		run(dir, "dump2dcm", "-q", "dump", "in.dcm");
		run(dir, "dcmcjpeg", "+el", "+sv", "" + psv, "in.dcm", "out.dcm");
		byte[] f = Files.readAllBytes(new File(dir, "out.dcm").toPath());
		int soi = 0;
		while (!(f[soi] == (byte) 0xFF && f[soi + 1] == (byte) 0xD8 && f[soi + 2] == (byte) 0xFF))
			soi++;
		int length = ByteBuffer.wrap(f, soi - 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt(); // of the fragment item
		for (File x : dir.listFiles())
			x.delete();
		dir.delete();
		assertArrayEquals(px, new JpegLosslessDecoder().decodeToShorts(new ByteArrayInputStream(f, soi, length), px.length));
	}

	@Test
	public void dcmtkImagesDecodeToTheirPixels() throws Exception {
		dcmtkImageDecodes(12, 6); // negative halved differences
		dcmtkImageDecodes(16, 7); // sums past 16 bits
	}
}

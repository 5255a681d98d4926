/*
 * Checks how LookUpTable maps a window to grey, with and without a VOI LUT and inverted, and that
 * the 10- and 11-bit tables never get darker as the pixel value rises.
 */
package pl.com.norsalix.med.utils.lut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LookUpTableTest {
	/**
	 * Asserts that red equals blue, then returns green as the grey level.
	 */
	static int grey(LookUpTable t, int pixel) {
		assertEquals(t.getRed(pixel), t.getBlue(pixel));
		return t.getGreen(pixel);
	}

	@Test
	public void windowLevelWithoutVoiLut() {
		LookUpTable t = new LookUpTable();
		// Window 100..200 spreads over 0..255: pixel 151 gives (151-100)*255/100 = 130.05, so 130.
		t.update(100, 200, 4096, false, null);
		assertEquals(0, grey(t, 0));
		assertEquals(0, grey(t, 100));
		assertEquals(130, grey(t, 151));
		assertEquals(255, grey(t, 200));
		assertEquals(255, grey(t, 4095));
		assertEquals(255, grey(t, 5000)); // beyond the table: last entry
		t.update(100, 200, 4096, true, null);
		assertEquals(255, grey(t, 0));
		assertEquals(0, grey(t, 300));
	}

	@Test
	public void windowLevelAfterVoiLut() {
		int[] data = new int[11];
		for (int i = 0; i < data.length; i++) {
			data[i] = i * 100; // inputs 1000..1010 -> 0..1000
		}
		VoiLut voi = new VoiLut(1000, data);
		assertEquals(1000, voi.getMin());
		assertEquals(1010, voi.getMax());
		assertEquals(0, voi.getValue(-5));
		assertEquals(1000, voi.getValue(2000));
		LookUpTable t = new LookUpTable();
		t.update(0, 1000, 2048, false, voi);
		// 999 is below the VOI LUT and gets its first entry, 0; 1004 maps to 400, and 400*255/1000
		// = 102 in window 0..1000.
		assertEquals(0, grey(t, 999));
		assertEquals(102, grey(t, 1004));
		assertEquals(255, grey(t, 1010));
	}

	@Test
	public void extraBitsRiseWithLuminance() {
		for (LookUpTable t : new LookUpTable[] { new Totoku10BitLookupTable(), new Totoku11BitLookupTable() }) {
			t.update(0, 2047, 2048, false, null);
			double last = -1;
			for (int p = 0; p < 2048; p++) {
				int rgb = t.getRGB(p);
				// Luminance uses the weights 0.30, 0.59 and 0.11; the top pixel must be full white
				// with alpha included (0xFFFFFFFF).
				double lum = 0.30 * (rgb >> 16 & 0xFF) + 0.59 * (rgb >> 8 & 0xFF) + 0.11 * (rgb & 0xFF);
				assertTrue(t + " at " + p, lum >= last);
				last = lum;
			}
			assertEquals(0xFFFFFFFF, t.getRGB(2047));
		}
	}
}

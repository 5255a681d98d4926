package pl.com.norsalix.med.utils;

/**
 * Small binary and text conversions.
 */
public class Converter {

	/** Upper case hex text of v, zero padded to 2, 4 or 8 digits. */
	public static String int2hex(int v) {
		String s = Integer.toHexString(v).toUpperCase();
		int width = s.length() <= 2 ? 2 : s.length() <= 4 ? 4 : 8;
		return "00000000".substring(0, width - s.length()) + s;
	}

	/** Little endian bytes of 16-bit samples. */
	public static byte[] switchToBytes(short[] s) {
		byte[] b = new byte[s.length * 2];
		for (int i = 0; i < s.length; i++) {
			b[2 * i] = (byte) s[i];
			b[2 * i + 1] = (byte) (s[i] >> 8);
		}
		return b;
	}
}

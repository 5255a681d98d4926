package pl.com.norsalix.med.utils;

import java.math.BigInteger;

/**
 * Converts an identifier written in base 34 (digits and upper case letters without I and O)
 * to its decimal text.
 */
public class Base34ToBase10Converter {
	private static final String DIGITS = "0123456789ABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final BigInteger BASE = BigInteger.valueOf(DIGITS.length());

	/** @throws NumberFormatException on a character outside the alphabet */
	public static String convert(String base34) {
		BigInteger result = BigInteger.ZERO;
		for (char c : base34.trim().toUpperCase().toCharArray()) {
			int d = DIGITS.indexOf(c);
			if (d < 0) {
				throw new NumberFormatException(base34);
			}
			result = result.multiply(BASE).add(BigInteger.valueOf(d));
		}
		return result.toString();
	}
}

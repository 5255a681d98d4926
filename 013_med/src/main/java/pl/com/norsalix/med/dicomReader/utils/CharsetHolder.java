package pl.com.norsalix.med.dicomReader.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Character set of DICOM text values: the configured default for files without
 * Specific Character Set (0008,0005), and the mapping of its defined terms.
 */
public class CharsetHolder {
	private static volatile Charset charset;

	/** Configured default; null when none. */
	public static Charset getCharset() {
		return charset;
	}

	public static void setCharset(Charset c) {
		charset = c;
	}

	/**
	 * Charset of a Specific Character Set value (its first single-byte term is used);
	 * without a value the configured default, else ISO 8859-1.
	 */
	public static Charset forSpecificCharacterSet(String terms) {
		Charset def = charset != null ? charset : StandardCharsets.ISO_8859_1;
		if (terms == null || terms.trim().isEmpty()) {
			return def;
		}
		String t = terms.split("\\\\")[0].trim().replace("ISO 2022 ", "ISO_");
		switch (t) {
		case "ISO_IR 192":
			return StandardCharsets.UTF_8;
		case "ISO_IR 6":
		case "ISO_IR 100":
			return StandardCharsets.ISO_8859_1;
		case "GB18030":
		case "GBK":
			return Charset.forName(t);
		}
		String[][] iso = { { "101", "2" }, { "109", "3" }, { "110", "4" }, { "144", "5" }, { "127", "6" },
				{ "126", "7" }, { "138", "8" }, { "148", "9" }, { "203", "15" } };
		for (String[] m : iso) {
			if (t.equals("ISO_IR " + m[0])) {
				return Charset.forName("ISO-8859-" + m[1]);
			}
		}
		return t.equals("ISO_IR 166") ? Charset.forName("TIS-620") : def;
	}
}

// Stands in for dcm4che 1.x org.dcm4che.data.SpecificCharacterSet: the Java charset named by the defined terms of
// (0008,0005) Specific Character Set (PS3.3 C.12.1.1.2; code extensions are read as their single-byte set).
package org.dcm4che.data;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.dcm4che.dict.VRs;

public class SpecificCharacterSet {
	public static final SpecificCharacterSet DEFAULT = new SpecificCharacterSet(StandardCharsets.ISO_8859_1);
	private static final String[] TERMS = { "ISO_IR 100", "ISO-8859-1", "ISO_IR 101", "ISO-8859-2", "ISO_IR 109",
			"ISO-8859-3", "ISO_IR 110", "ISO-8859-4", "ISO_IR 144", "ISO-8859-5", "ISO_IR 127", "ISO-8859-6",
			"ISO_IR 126", "ISO-8859-7", "ISO_IR 138", "ISO-8859-8", "ISO_IR 148", "ISO-8859-9", "ISO_IR 203",
			"ISO-8859-15", "ISO_IR 166", "TIS-620", "ISO_IR 13", "JIS_X0201", "ISO_IR 192", "UTF-8", "GB18030",
			"GB18030", "GBK", "GBK", "ISO_IR 149", "EUC-KR", "ISO_IR 6", "US-ASCII" };
	private final Charset charset;

	public SpecificCharacterSet(Charset charset) {
		this.charset = charset;
	}

	/** The character set of the first known term; DEFAULT (the ISO 646 repertoire read as Latin-1) otherwise. */
	public static SpecificCharacterSet valueOf(String[] terms) {
		for (String t : terms == null ? new String[0] : terms) {
			t = t.trim().replace("ISO 2022 IR ", "ISO_IR ");
			for (int i = 0; i < TERMS.length; i += 2)
				if (TERMS[i].equals(t) && Charset.isSupported(TERMS[i + 1]))
					return new SpecificCharacterSet(Charset.forName(TERMS[i + 1]));
		}
		return DEFAULT;
	}

	public Charset getCharset() {
		return charset;
	}

	String decode(int vr, byte[] b) {
		return new String(b, VRs.isCharsetDependent(vr) ? charset : StandardCharsets.ISO_8859_1);
	}

	byte[] encode(int vr, String s) {
		return s.getBytes(VRs.isCharsetDependent(vr) ? charset : StandardCharsets.ISO_8859_1);
	}

	@Override
	public String toString() {
		return charset.name();
	}
}

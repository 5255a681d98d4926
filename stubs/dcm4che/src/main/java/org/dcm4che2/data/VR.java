// Stands in for dcm4che2's org.dcm4che2.data.VR: one constant per DICOM value representation (PS3.5 6.2).
package org.dcm4che2.data;

public final class VR {
	private static final String CODES = "AEASATCSDADSDTFDFLISLOLTOBODOFOLOVOWPNSHSLSQSSSTSVTMUCUIULUNURUSUTUV";
	private static final VR[] ALL = new VR[CODES.length() / 2];
	static {
		for (int i = 0; i < ALL.length; i++)
			ALL[i] = new VR(CODES.charAt(2 * i) << 8 | CODES.charAt(2 * i + 1));
	}
	public static final VR AE = of("AE"), AS = of("AS"), AT = of("AT"), CS = of("CS"), DA = of("DA"), DS = of("DS"),
			DT = of("DT"), FD = of("FD"), FL = of("FL"), IS = of("IS"), LO = of("LO"), LT = of("LT"), OB = of("OB"),
			OD = of("OD"), OF = of("OF"), OL = of("OL"), OV = of("OV"), OW = of("OW"), PN = of("PN"), SH = of("SH"),
			SL = of("SL"), SQ = of("SQ"), SS = of("SS"), ST = of("ST"), SV = of("SV"), TM = of("TM"), UC = of("UC"),
			UI = of("UI"), UL = of("UL"), UN = of("UN"), UR = of("UR"), US = of("US"), UT = of("UT"), UV = of("UV");

	private final int code;

	private VR(int code) {
		this.code = code;
	}

	private static VR of(String s) {
		return valueOf(s.charAt(0) << 8 | s.charAt(1));
	}

	/** The VR whose code is the two ASCII letters big-endian ('S' << 8 | 'Q'). */
	public static VR valueOf(int code) {
		for (VR vr : ALL)
			if (vr.code == code)
				return vr;
		throw new IllegalArgumentException("Unknown VR code 0x" + Integer.toHexString(code));
	}

	/** The two ASCII letters of this VR as an int ('S' << 8 | 'Q'), the same code as dcm4che 1.x VRs. */
	public int code() {
		return code;
	}

	@Override
	public String toString() {
		return "" + (char) (code >> 8) + (char) (code & 0xFF);
	}
}

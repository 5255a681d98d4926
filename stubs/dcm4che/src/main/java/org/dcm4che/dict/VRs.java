// Stands in for dcm4che 1.x org.dcm4che.dict.VRs: value representations as ints holding their two ASCII letters
// ('S' << 8 | 'Q'), and the coding facts of PS3.5 6.2 / 7.1.2 the codec needs.
package org.dcm4che.dict;

public final class VRs {
	public static final int AE = 0x4145, AS = 0x4153, AT = 0x4154, CS = 0x4353, DA = 0x4441, DS = 0x4453, DT = 0x4454,
			FD = 0x4644, FL = 0x464C, IS = 0x4953, LO = 0x4C4F, LT = 0x4C54, OB = 0x4F42, OD = 0x4F44, OF = 0x4F46,
			OL = 0x4F4C, OV = 0x4F56, OW = 0x4F57, PN = 0x504E, SH = 0x5348, SL = 0x534C, SQ = 0x5351, SS = 0x5353,
			ST = 0x5354, SV = 0x5356, TM = 0x544D, UC = 0x5543, UI = 0x5549, UL = 0x554C, UN = 0x554E, UR = 0x5552,
			US = 0x5553, UT = 0x5554, UV = 0x5556;

	private VRs() {
	}

	public static String toString(int vr) {
		char a = (char) (vr >> 8 & 0xFF), b = (char) (vr & 0xFF);
		return a >= 'A' && a <= 'Z' && b >= 'A' && b <= 'Z' ? "" + a + b : "0x" + Integer.toHexString(vr);
	}

	/** The VR named by its two letters; UN for anything else. */
	public static int valueOf(String s) {
		return s == null || s.length() != 2 ? UN : s.charAt(0) << 8 | s.charAt(1);
	}

	/** Explicit VR coding with 2 reserved bytes and a 32-bit length (PS3.5 table 7.1-1). */
	public static boolean isLongLength(int vr) {
		switch (vr) {
		case OB: case OD: case OF: case OL: case OV: case OW: case SQ: case SV: case UC: case UN: case UR: case UT: case UV:
			return true;
		}
		return false;
	}

	/** Character string VRs (padded with space, UI with NUL). */
	public static boolean isText(int vr) {
		switch (vr) {
		case AE: case AS: case CS: case DA: case DS: case DT: case IS: case LO: case LT: case PN: case SH: case ST:
		case TM: case UC: case UI: case UR: case UT:
			return true;
		}
		return false;
	}

	/** Text VRs whose values are separated by backslashes. */
	public static boolean isMultiValue(int vr) {
		return isText(vr) && vr != LT && vr != ST && vr != UT && vr != UR;
	}

	/** Text VRs coded with the Specific Character Set (the rest is ASCII). */
	public static boolean isCharsetDependent(int vr) {
		return vr == SH || vr == LO || vr == ST || vr == LT || vr == PN || vr == UC || vr == UT;
	}

	/** Size of one binary number of this VR, 0 for text and byte/word streams. */
	public static int sizeOf(int vr) {
		switch (vr) {
		case US: case SS: return 2;
		case UL: case SL: case FL: case AT: return 4;
		case FD: case SV: case UV: return 8;
		}
		return 0;
	}
}

/*
 * Defines integer type codes and gives each a fixed size through sizeOf, which callers query with
 * one of the TAG constants. Six codes, plus any code without a case such as TAG_NONE or TAG_AD,
 * share the result Integer.MAX_VALUE.
 */
package pl.com.norsalix.exhibeon.utilities;

public class TypeCodes {

	/**
	 * Named sizes shared by several cases below; _INTEGER_ is also the fallback result.
	 */
	private static final int _BYTE_ = 4;
	private static final int _SHORT_ = 8;
	private static final int _INTEGER_ = Integer.MAX_VALUE;
	
	public static final int TAG_A = 16709;
	public static final int TAG_B = 16723;
	public static final int TAG_C = 16724;
	public static final int TAG_D = 17235;
	public static final int TAG_E = 17473;
	public static final int TAG_F = 17491;
	public static final int TAG_G = 17492;
	public static final int TAG_H = 17988;
	public static final int TAG_I = 17996;
	public static final int TAG_J = 18771;
	public static final int TAG_K = 19535;
	public static final int TAG_L = 19540;
	public static final int TAG_M = 20294;
	public static final int TAG_N = 20558;
	public static final int TAG_O = 21320;
	public static final int TAG_P = 21324;
	public static final int TAG_Q = 21331;
	public static final int TAG_R = 21332;
	public static final int TAG_S = 21581;
	public static final int TAG_T = 21833;
	public static final int TAG_U = 21836;
	public static final int TAG_V = 21843;
	public static final int TAG_W = 21844;
	public static final int TAG_X = 20290;
	public static final int TAG_Y = 20311;
	public static final int TAG_Z = 21329;
	public static final int TAG_AA = 21838;
	public static final int TAG_AB = 16191;

	public static final int TAG_NONE = -1;
	public static final int TAG_AD = 11565;

	public static int sizeOf(int type) {
		
		// Each case returns at once, with no fall-through: for example, TAG_I gives _BYTE_, which
		// is 4, and TAG_L gives 10240.
		switch (type) {
		case TAG_X: return _INTEGER_;
		case TAG_AA: return _INTEGER_;
		case TAG_M: return _INTEGER_;
		case TAG_Z: return _INTEGER_;
		case TAG_Y: return _INTEGER_;
		case TAG_W: return _INTEGER_;
		case TAG_V: return 2;
		case TAG_G: return 26;
		case TAG_E: return _SHORT_;
		case TAG_I: return _BYTE_;
		case TAG_T: return 64;
		case TAG_S: return 16;
		case TAG_Q: return 2;
		case TAG_P: return _BYTE_;
		case TAG_D: return 16;
		case TAG_L: return 10240;
		case TAG_O: return 16;
		case TAG_K: return 64;
		case TAG_N: return 64;
		case TAG_U: return _BYTE_;
		case TAG_R: return 1024;
		case TAG_C: return _BYTE_;
		case TAG_F: return 16;
		case TAG_H: return _SHORT_;
		case TAG_A: return 16;
		case TAG_B: return _BYTE_;
		case TAG_J: return 12;
		
		}
		
		// Reached for any code without a case, so an unknown code returns the same value as the
		// six codes mapped to _INTEGER_.
		return  _INTEGER_;
	}
	
}

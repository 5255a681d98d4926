/*
 * Maps each DragMode constant's ordinal to a small code, VERTICAL 1 through ALL 4, and leaves 0
 * for any constant not listed here.
 */
package pl.com.norsalix.exhibeon.MPR;

class AxisModeMap {

	static final int[] modeOrdinals = new int[DragMode.values().length];

	static {
		// Each assignment has its own guard, so a constant missing at run time only leaves its
		// slot at 0.
		try {
			modeOrdinals[DragMode.VERTICAL.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			modeOrdinals[DragMode.HORIZONTAL.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			modeOrdinals[DragMode.SKEW.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			modeOrdinals[DragMode.ALL.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
	}
}

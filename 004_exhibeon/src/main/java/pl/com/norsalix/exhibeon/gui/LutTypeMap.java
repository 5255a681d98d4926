/*
 * Maps each LutType ordinal to an index: 8-bit to 1, 10-bit to 2 and 11-bit to 3, with other slots
 * left 0. If a constant is absent at runtime, its NoSuchFieldError is caught and that entry is
 * skipped.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.configuration.jaxb.LutType;

class LutTypeMap {
	static final int[] ordinalMap;

    static {
        ordinalMap = new int[LutType.values().length];
        try {
        	ordinalMap[LutType.LUT_8_BIT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
        try {
        	ordinalMap[LutType.LUT_10_BIT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
        try {
        	ordinalMap[LutType.LUT_11_BIT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}

    }
}

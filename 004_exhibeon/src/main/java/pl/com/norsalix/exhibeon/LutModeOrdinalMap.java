/*
 * Gives the three DialogTask constants INCREASE, DECREASE and NORMALIZE the numbers 1 to 3,
 * indexed by ordinal; every other entry stays 0.
 */
package pl.com.norsalix.exhibeon;

class LutModeOrdinalMap {
    static final int[] ordinalMap = new int[DialogTask.values().length];
    static {
        try {
            // If this constant is missing at run time, the NoSuchFieldError is ignored, so the
            // remaining entries are still set.
            ordinalMap[DialogTask.INCREASE.ordinal()] = 1;
        } catch (final NoSuchFieldError ignore) { }
        try {
            ordinalMap[DialogTask.DECREASE.ordinal()] = 2;
        } catch (final NoSuchFieldError ignore) { }
        try {
            ordinalMap[DialogTask.NORMALIZE.ordinal()] = 3;
        } catch (final NoSuchFieldError ignore) { }
    }
}

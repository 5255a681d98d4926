/*
 * Maps the ProbeKind.BASE ordinal to 1; every other kind's slot stays 0.
 */
package pl.com.norsalix.exhibeon.MPR;

class ViewTypeMap {

	static final int[] viewOrdinals = new int[ProbeKind.values().length];

	static {
		try {
			viewOrdinals[ProbeKind.BASE.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}

	}
}

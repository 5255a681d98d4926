// Stands in for dcm4che 1.x org.dcm4che.dict.Tags: the printed form of an attribute tag.
package org.dcm4che.dict;

public final class Tags {
	private Tags() {
	}

	/** "(gggg,eeee)" in upper-case hex. */
	public static String toString(int tag) {
		return String.format("(%04X,%04X)", tag >>> 16, tag & 0xFFFF);
	}
}

package pl.com.norsalix.med.utils.lut;

/**
 * DICOM VOI LUT (VOI LUT Sequence item): LUT Descriptor first mapped value and LUT Data.
 */
public class VoiLut {
	private final int firstMapped;
	private final int[] data;

	/**
	 * @param firstMapped stored value mapped to the first entry (second value of the LUT Descriptor)
	 * @param data LUT Data, one output value per entry
	 */
	public VoiLut(int firstMapped, int[] data) {
		this.firstMapped = firstMapped;
		this.data = data;
	}

	/** Output of the table; inputs below or above its range give the first or last entry. */
	public int getValue(int in) {
		int i = in - firstMapped;
		return data[i < 0 ? 0 : i >= data.length ? data.length - 1 : i];
	}

	/** Lowest input value the table maps. */
	public int getMin() {
		return firstMapped;
	}

	/** Highest input value the table maps. */
	public int getMax() {
		return firstMapped + data.length - 1;
	}
}

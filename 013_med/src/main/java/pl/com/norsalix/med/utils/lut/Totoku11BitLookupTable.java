package pl.com.norsalix.med.utils.lut;

/**
 * Look-up table for grey displays that take 2048 levels (11 bits) from 8-bit RGB input.
 */
public class Totoku11BitLookupTable extends LookUpTable {
	public Totoku11BitLookupTable() {
		super(11);
	}
}

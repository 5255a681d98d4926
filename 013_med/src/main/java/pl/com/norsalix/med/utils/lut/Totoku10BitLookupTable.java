package pl.com.norsalix.med.utils.lut;

/**
 * Look-up table for grey displays that take 1024 levels (10 bits) from 8-bit RGB input.
 */
public class Totoku10BitLookupTable extends LookUpTable {
	public Totoku10BitLookupTable() {
		super(10);
	}
}

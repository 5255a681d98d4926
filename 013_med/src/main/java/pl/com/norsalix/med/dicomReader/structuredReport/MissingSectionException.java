package pl.com.norsalix.med.dicomReader.structuredReport;

/**
 * A Structured Report lacks an attribute or content it must have.
 */
public class MissingSectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public MissingSectionException(String m) {
		super(m);
	}
}

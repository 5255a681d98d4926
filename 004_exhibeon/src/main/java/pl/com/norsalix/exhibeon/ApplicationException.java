/*
 * Checked exception for application-level failures; each constructor hands its message and/or
 * cause straight to Exception.
 */
package pl.com.norsalix.exhibeon;

public class ApplicationException extends Exception{

	private static final long serialVersionUID = -5279817266947362274L;

	public ApplicationException() {
		super();
	}

	public ApplicationException(String message) {
		super(message);
	}

	public ApplicationException(Throwable cause) {
		super(cause);
	}

	public ApplicationException(String message, Throwable cause) {
		super(message, cause);
	}

}

/*
 * Checked exception that carries a message together with its underlying cause.
 */
package pl.com.norsalix.exhibeon;

public class EpcException extends Exception {

	private static final long serialVersionUID = 1L;

	public EpcException(String message, Throwable cause) {
		super(message, cause);
	}

}

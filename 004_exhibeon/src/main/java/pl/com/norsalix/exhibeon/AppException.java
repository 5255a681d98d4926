/*
 * Checked exception for application errors; it adds nothing to Exception except a static verbose
 * flag.
 */
package pl.com.norsalix.exhibeon;

public class AppException extends Exception {
	private static final long	serialVersionUID = 6978899538486445290L;
	public static boolean		verbose;


	public AppException() {
		super();
	}

	public AppException(String message, Throwable cause) {
		super(message, cause);
	}

	public AppException(String message) {
		super(message);
	}

	public AppException(Throwable cause) {
		super(cause);
	}

}

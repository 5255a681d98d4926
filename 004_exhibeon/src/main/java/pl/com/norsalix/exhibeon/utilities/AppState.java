package pl.com.norsalix.exhibeon.utilities;

/**
 * Describes a transfer syntax for log messages.
 */
public class AppState {
	/** the transfer syntax uid as it is given */
	public String describe(String uid) {
		return uid;
	}
}

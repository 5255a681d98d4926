package pl.com.norsalix.exhibeon;

/** State of the application published through {@link Counters}. */
public enum State {
	UNKNOWN, EXIT_APP
}

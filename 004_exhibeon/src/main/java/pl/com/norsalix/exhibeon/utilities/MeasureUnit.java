package pl.com.norsalix.exhibeon.utilities;

/** Unit of a {@link Measurement}: megabytes, or milliseconds per request. */
public enum MeasureUnit {
	MB, rps
}

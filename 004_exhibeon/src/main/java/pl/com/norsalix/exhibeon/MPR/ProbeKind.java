package pl.com.norsalix.exhibeon.MPR;

/** Probe of the base view (with the skew line of the oblique plane) or of a reformatted view. */
public enum ProbeKind {
	BASE, DERIVED
}

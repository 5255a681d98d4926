package pl.com.norsalix.exhibeon;

/** Holder of an opaque flag read by ConnectorLine (0 at run time). */
public class DrawingFlags {
	public static int toggleFlag1;
}

package pl.com.norsalix.exhibeon;

/** Opaque flag read by J2kImageReader (normally false). */
public class ReaderFlags {
	public static boolean flag;
}

package pl.com.norsalix.exhibeon;

/** Holder of opaque flags read by the angle shapes (0 at run time). */
public class RuntimeFlags {
	public static int MODE;
	public static int mode;
}

package pl.com.norsalix.exhibeon;

/** Holder of an opaque flag read by the worklist service; stays 0. */
public class Common {
	public static int INSTANCE_MODE;
}

package pl.com.norsalix.exhibeon;

/** Holder of a static switch, off by default. */
public class StartupSwitches {
	public static boolean countInstances;
}

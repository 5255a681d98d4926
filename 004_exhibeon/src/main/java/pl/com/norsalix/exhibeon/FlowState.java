package pl.com.norsalix.exhibeon;

/** Holder of a static switch, off by default. */
public class FlowState {
	public static int mode;
}

package pl.com.norsalix.exhibeon.gui;

/** Holder of a static switch, off by default. */
public class GuiSwitches {
	public static boolean bypass;
}

package pl.com.norsalix.exhibeon.gui;

/** Opaque flag read by InstanceAnnotationPanel (normally false or 0). */
class AnnotationSwitches {
	static boolean active;
}

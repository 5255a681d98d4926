package pl.com.norsalix.exhibeon.gui;

/** Opaque flag read by StudySearchTableModel (normally false or 0). */
class DebugFlags {
	static boolean debugMode;
}

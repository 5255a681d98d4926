package pl.com.norsalix.exhibeon.gui;

/** Opaque flag read by RowComparator (normally false). */
class GuiFlags {
	static boolean sortingDisabled;
}

package pl.com.norsalix.exhibeon.gui;

/** Opaque flag read by StatusCellTable (normally false or 0). */
class TableSwitches {
	static int mode;
}

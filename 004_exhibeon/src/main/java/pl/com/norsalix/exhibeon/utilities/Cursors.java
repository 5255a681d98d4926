package pl.com.norsalix.exhibeon.utilities;

import java.awt.Cursor;

/** Cursors of the zoom tool: vertical drag zooms, other drags pan. */
public class Cursors {
	public static Cursor zoomCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
	public static Cursor panCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
}

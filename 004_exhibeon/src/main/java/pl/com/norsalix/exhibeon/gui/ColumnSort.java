/*
 * Holds a table column index and a sort order, read only through static accessors; RowComparator
 * reverses comparisons when the order is -1.
 */
package pl.com.norsalix.exhibeon.gui;

class ColumnSort {
	
	private int column;
	private int sortOrder;
	
	public ColumnSort(int c, int o) { column = c; sortOrder = o; }
	
	
	public static int getColumn(pl.com.norsalix.exhibeon.gui.ColumnSort k) { return k.column; }
	

	public static int getSortOrder(pl.com.norsalix.exhibeon.gui.ColumnSort r) { return r.sortOrder; }
}

/*
 * Wraps one row index so that rows can be sorted by the model's sort keys. Keys are tried in
 * order, and the first column that gives a nonzero result decides. Nulls sort first, and an order
 * of -1 reverses the result, nulls included. Rows that are equal on all keys give 0.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.Iterator;

	class RowComparator implements Comparable {
		private int rowIndex;
		final DataTableModel model;
		
		public RowComparator(DataTableModel model, int rowIndex) {
			
			this.model = model;
			this.rowIndex = rowIndex;
			
		}
		
		@Override
		public int compareTo(Object o) {
			
			// Read once per comparison; when it is set, 0 is returned at the first key, so every
			// pair of rows compares equal.
			boolean sortingDisabled = GuiFlags.sortingDisabled;
			int row1 = rowIndex;
			int row2 = ((RowComparator) o).rowIndex;
			for (Iterator it = DataTableModel.getSortKeys(model).iterator(); it
					.hasNext();) {
				
				ColumnSort columnSort = (ColumnSort) it.next();
				int column = ColumnSort.getColumn(columnSort);
				Object o1= model.model.getValueAt(row1, column);
				Object o2= model.model.getValueAt(row2, column);

				if (sortingDisabled) {
					return 0;
				}

				int comparison;
				// Two nulls are equal on this column; null is less than everything else.
				if (o1 == null && o2 == null) {
					comparison = 0;
				} else if (o1 == null) {
					comparison = -1;
				} else if (o2 == null) {
					comparison = 1;
				} else {
					comparison = model.getComparator(column).compare(o1, o2);
				}

				// a sort order of -1 reverses the comparison
				if (comparison != 0) {
					return ColumnSort.getSortOrder(columnSort) == -1 ? -comparison : comparison;
				}
			}
			return 0;
		}

		static int getRowIndex(RowComparator comparator) {
			return comparator.rowIndex;
		}
		
		}

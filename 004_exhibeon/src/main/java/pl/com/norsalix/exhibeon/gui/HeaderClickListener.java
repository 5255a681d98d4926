/*
 * Mouse listener for a table header that changes the sort order of the clicked column in a
 * DataTableModel.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/*
 * Rozpoznaje kliknięcie myszką nagłówka kolumny, aby porządkować wiersze
 * tabeli w porządku rosnącym bądź malejącym
 */
class HeaderClickListener extends MouseAdapter {
	final DataTableModel sorter;

	@Override
	public void mouseClicked(MouseEvent evt) {
		JTableHeader source = (JTableHeader) evt.getSource();
		TableColumnModel tcm = source.getColumnModel();
		int x = evt.getX();
		int col = tcm.getColumnIndexAtX(x);

		// The view column is mapped to its model index, so a moved column still sorts the right
		// data.
		col = tcm.getColumn(col).getModelIndex();
		if (col == -1) {

			return;
		}

		int state = sorter.getSortOrder(col);
		// Without Ctrl, every existing sort order is cleared first; with Ctrl, the clicked column
		// joins the current ones.
		int shiftPressed = evt.isControlDown() ? 1 : 0; // bierzemy pod uwagę
														// ctrl lub shift
		if (shiftPressed == 0) {
			DataTableModel.clearSorting(sorter);
		}
		shiftPressed = evt.isShiftDown() ? -1 : 1;
		// Sort states cycle among -1, 0 and 1. A plain click goes 0, 1, -1, 0, for example (0 + 1
		// + 4) % 3 - 1 = 1. Shift reverses the cycle to 0, -1, 1, for example (0 - 1 + 4) % 3 - 1
		// = -1.
		state = (state + shiftPressed + 4) %3 - 1;
		sorter.setSortOrder(col, state);

	}

	HeaderClickListener(DataTableModel sorter) {
		this.sorter = sorter;
	}

}

package pl.com.norsalix.exhibeon.gui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Passes changes of the sorted model on: the sort order is computed again.
 */
class ModelChangeHandler implements TableModelListener {
	private final DataTableModel sorter;

	ModelChangeHandler(DataTableModel sorter) {
		this.sorter = sorter;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		DataTableModel.invalidateCache(sorter);
		sorter.fireTableChanged(new TableModelEvent(sorter, TableModelEvent.HEADER_ROW));
	}
}

/*
 * Refreshes the printer table model, then points the printer detail form at the table's last row,
 * loads that form and selects the same row.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddRowActionListener implements ActionListener {
	final PrinterListPanel dicomSourcePanel;

	AddRowActionListener(PrinterListPanel dicomSourcePanel) {
		this.dicomSourcePanel = dicomSourcePanel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		dicomSourcePanel.tableModel.reload();
		int selectedRow = dicomSourcePanel.tableModel.rows.size();
		dicomSourcePanel.table.getSelectionModel().clearSelection();

		// Index of the last row; for example, 3 rows give index 2.
		int newSelectedRow = selectedRow - 1;

		dicomSourcePanel.getPrinterDetails().setEntry(
				dicomSourcePanel.tableModel.getEntry(newSelectedRow));
		dicomSourcePanel.getPrinterDetails().load();
		dicomSourcePanel.table.getSelectionModel().addSelectionInterval(
				newSelectedRow, newSelectedRow);

	}
}

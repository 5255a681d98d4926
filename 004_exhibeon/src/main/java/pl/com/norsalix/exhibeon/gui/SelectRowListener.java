/*
 * Removes the table's currently selected row from the panel's table model when the action fires.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectRowListener implements ActionListener {
	final PrinterListPanel panel;

	SelectRowListener(PrinterListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {

		// getSelectedRow gives a view index, or -1 when no row is selected, and it is passed to
		// removeRow unchanged.
		int selectedRow = panel.table.getSelectedRow();

		panel.tableModel.removeRow(selectedRow);

	}

}

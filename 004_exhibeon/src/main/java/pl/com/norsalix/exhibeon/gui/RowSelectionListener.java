/*
 * Removes the table's selected row from the PACS model; with no selection, getSelectedRow gives
 * -1, which is passed on as it is.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RowSelectionListener implements ActionListener {
		
	final PacsConfigPanel panel;
	
	RowSelectionListener (PacsConfigPanel panel) {
		
		this.panel = panel;
		
	}

	public void actionPerformed(ActionEvent e) {
		
		int selectedRows = panel.table.getSelectedRow();
		panel.pacsModel.removeRow(selectedRows);
		
	}

}

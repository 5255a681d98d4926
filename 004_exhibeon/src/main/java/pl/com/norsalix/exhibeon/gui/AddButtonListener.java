package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Adds an empty PACS entry to the table and selects it. */
class AddButtonListener implements ActionListener {

	final PacsConfigPanel panel;

	AddButtonListener(PacsConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.pacsModel.reload();
		int row = panel.pacsModel.rows.size() - 1;
		panel.table.getSelectionModel().setSelectionInterval(row, row);
	}
}

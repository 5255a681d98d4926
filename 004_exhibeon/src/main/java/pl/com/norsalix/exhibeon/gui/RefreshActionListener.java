/*
 * On any action, the panel's table model fires a data-changed event so attached tables reload
 * every row. With a null model nothing happens.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
	final PrinterListPanel owner;

	RefreshActionListener(PrinterListPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		AeTableModel model = this.owner.tableModel;
		if (AbstractFormPanel.state == 0) {
			if (model == null) {
				return;
			}

			model = this.owner.tableModel;
		}
		model.fireTableDataChanged();

	}
}

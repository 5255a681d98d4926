/*
 * Unregisters the panel's listener, then tells the PACS model that all rows changed so the table
 * redraws them.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableRefreshListener implements ActionListener {

		final PacsConfigPanel panel;

		TableRefreshListener (PacsConfigPanel panel) {
				this.panel = panel;
		}

		public void actionPerformed(ActionEvent e) {
				panel.unregisterListener();
				panel.pacsModel.fireTableDataChanged();
		}

}

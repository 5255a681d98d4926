/*
 * Action listener for a thumbnail's select box: it loads the panel's study into ImageSelection
 * when the box is checked, unloads it when unchecked, then updates printer settings.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.norsalix.exhibeon.ImageSelection;

class CursorToggleListener implements ActionListener {
	final ThumbnailPanel panel;

	CursorToggleListener(ThumbnailPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {

		// A wait cursor is shown for the whole load or unload and reset to the default afterwards.
		panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		if (ThumbnailPanel.getSelectBox(panel).isSelected()) {
			ImageSelection.loadStudy(panel.data);
		} else {
			ImageSelection.unload(panel.data);
		}
		ImageSelection.updatePrinterSettings();
		panel.setCursor(Cursor.getDefaultCursor());

	}
}

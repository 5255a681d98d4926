package pl.com.norsalix.exhibeon.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A press on a button of a cell's selector selects the cell.
 */
class MouseSelectionHandler extends MouseAdapter {
	private final ImagePanel2 cell;

	MouseSelectionHandler(ImagePanel2 cell) {
		this.cell = cell;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (cell.getGrid() != null) cell.getGrid().selectCell(cell);
	}
}

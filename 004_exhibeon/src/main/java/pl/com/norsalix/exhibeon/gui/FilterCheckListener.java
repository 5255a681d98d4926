package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.norsalix.exhibeon.ImageSelection;

/**
 * The printer button of a cell: marks the image shown for printing or unmarks it.
 */
class FilterCheckListener implements ActionListener {
	private final SelectorPanel selector;
	private final ImagePanel2 cell;

	FilterCheckListener(SelectorPanel selector, ImagePanel2 cell) {
		this.selector = selector;
		this.cell = cell;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean on = selector.isPrinterEnabled();
		cell.getSettings().put(SelectorKey.SELECTOR_PRINTER, on);
		if (cell.getFrameImage() == null) return;
		if (on) ImageSelection.select(cell.getFrameImage());
		else ImageSelection.deselect(cell.getFrameImage(), true);
	}
}

package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.ContentItem;

/**
 * The hanging order of mammograms: the image set's own order (the view and laterality values that would rank
 * them are hidden).
 */
class MammographySorter {
	private final int count;

	MammographySorter(ContentItem images) {
		count = images == null ? 0 : images.getFrameCount();
	}

	/** the index in the image set of the cell-th image in hanging order, -1 past the last */
	int getSeriesIndex(int cell) {
		return cell >= 0 && cell < count ? cell : -1;
	}
}

package pl.com.norsalix.exhibeon.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.med.pacsData.Instance;

/**
 * The hanging order of mammograms: CC before MLO before other views, right before left in each.
 */
class MammographySorter {
	private final List<Integer> order = new ArrayList<Integer>();

	MammographySorter(final ContentItem images) {
		for (int i = 0; images != null && i < images.getFrameCount(); i++) order.add(i);
		Collections.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return rank(images.getFrame(a)) - rank(images.getFrame(b));
			}
		});
	}

	private static int rank(FrameImage f) {
		Instance i = f == null ? null : f.getInstance();
		if (i == null) return 9;
		String v = i.getViewPosition().trim().toUpperCase(), l = i.getImageLaterality().trim().toUpperCase();
		return (v.endsWith("CC") ? 0 : v.contains("MLO") ? 2 : 4) + (l.startsWith("L") ? 1 : 0);
	}

	/** the index in the image set of the cell-th image in hanging order, -1 past the last */
	int getSeriesIndex(int cell) {
		return cell >= 0 && cell < order.size() ? order.get(cell) : -1;
	}
}

/*
 * Keeps viewB's current frame in step with the slice shown in viewA when both views show parallel
 * slices in the same frame of reference. A map from each frame of A to the B frame with the
 * nearest plane offset is built by matchSlices. That map is rebuilt whenever either view's series
 * differs from the pair it was built for. Each call to activate then looks up A's current slice
 * and moves viewB to the matching index. setActive can switch this off.
 */
package pl.com.norsalix.exhibeon;

import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import ij.io.FileInfo;

import java.util.Hashtable;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.med.pacsData.Serie;

public class SliceSynchronizer implements Switchable {

	public static Logger log = Logger.getLogger(SliceSynchronizer.class
			.getName());
	CineGridPanel viewA, viewB;
	/**
	 * Maps each frame of A to the index of the closest B frame; it stays empty until matchSlices
	 * runs.
	 */
	Hashtable<FrameImage, Integer> sliceMap = null;
	Serie previousSeries, currentSeries;
	boolean enabled = true;

	public SliceSynchronizer(CineGridPanel viewA, CineGridPanel viewB) {
		this.viewA = viewA;
		this.viewB = viewB;
		FrameImage sliceA = getActiveSlice(viewA);
		FrameImage sliceB = getActiveSlice(viewB);
		// The map is created before the null check, so later activate calls are not stopped by its
		// null test.
		sliceMap = new Hashtable<FrameImage, Integer>();
		if ((sliceA == null) || (sliceB == null)) {
			return;
		}
		activate();
	}

	private FrameImage getActiveSlice(CineGridPanel view) {
		ImagePanel2 cell = view.getCurrentCell();
		FrameImage fi = cell.getFrameImage();
		return fi;
	}

	@Override
	public void setActive(boolean active) {
		this.enabled = active;
	}

	@Override
	public void activate() {
		if (!enabled)
			return;

		if (viewB.isSelected() || (sliceMap == null)) {
			return;
		}
		
		FrameImage sliceA = getActiveSlice(viewA);
		FrameImage sliceB = getActiveSlice(viewB);

		if (sliceA == null || sliceB == null) {
			return;
		}
		FileInfo fileInfoA = sliceA.getImagePlus().getFileInfo();
		FileInfo fileInfoB = sliceB.getImagePlus().getFileInfo();

		String forUIDA = fileInfoA.frameOfReferenceUID;
		String forUIDB = fileInfoB.frameOfReferenceUID;
		// Slices in different frames of reference have plane offsets that cannot be compared.
		if (!forUIDA.equals(forUIDB)) {
			log
					.debug("" +
							forUIDB + "" +
							forUIDA + "");
			return;
		}

		// The normals must agree within 0.1, meaning the slice planes are roughly parallel.
		if (!sliceA.getNormalVector().equalsTolerance(sliceB.getNormalVector(),
				0.1)) {
			return;
		}

		Serie seriesA = (sliceA.getInstance()
				.getParent());
		Serie seriesB = (sliceB.getInstance()
				.getParent());

		// The map is built on the first call, then rebuilt only when A's or B's series changes.
		if (currentSeries == null) {
			matchSlices(seriesA, seriesB);
			previousSeries = seriesA;
			currentSeries = seriesB;
		} else {
			if (!seriesA.equals(previousSeries)) {
				matchSlices(seriesA, seriesB);
				previousSeries = seriesA;
				currentSeries = seriesB;
			} else if (!seriesB.equals(currentSeries)) {
				matchSlices(seriesA, seriesB);
				previousSeries = seriesA;
				currentSeries = seriesB;
			}
		}

		Integer index = sliceMap.get(sliceA);

		// A slice missing from the map leaves viewB unchanged.
		if (index == null) {
			return;
		}

		log.debug("" + index);
		// Skips setting an index viewB already shows.
		if (viewB.getIndex() == index) {
			return;
		}
		viewB.setIndex(index);
	}

	/**
	 * B's offsets are sorted into a TreeMap. For each A frame, tailMap gives the nearest B offset
	 * at or above it and headMap the nearest below it, and the closer one wins; a tie goes to the
	 * higher one. For example, B offsets 0, 5, 10 and an A offset of 6 give distances 4 and 1, so
	 * the frame at 5 is chosen.
	 */
	private void matchSlices(Serie seriesA, Serie seriesB) {
		ContentItem imagesA = viewA.getImageSet();
		ContentItem imagesB = viewB.getImageSet();
		Double offsetA, offsetB;
		SortedMap<Double, Integer> offsetMapB = new TreeMap<Double, Integer>();
		sliceMap = new Hashtable<FrameImage, Integer>();
		for (int i = 0; i < imagesB.getFrameCount(); i++) {
			FrameImage fi = imagesB.getFrame(i);
			// Frames sharing an offset keep only the last index.
			offsetMapB.put(fi.getPlaneOffset(), i);
		}
		for (int i = 0; i < imagesA.getFrameCount(); i++) {
			FrameImage fi = imagesA.getFrame(i);
			offsetA = fi.getPlaneOffset();
			SortedMap<Double, Integer> hiSubMap = offsetMapB.tailMap(offsetA);
			int index1 = 0;
			if (hiSubMap.isEmpty()) {
				// With no B offset at or above, the search wraps to the lowest B offset.
				offsetB = offsetMapB.firstKey();
				index1 = offsetMapB.get(offsetB);
			} else {
				offsetB = hiSubMap.firstKey();
				index1 = hiSubMap.get(offsetB);
			}
			double dist1 = Math.abs(imagesB.getFrame(index1).getPlaneOffset()
					- offsetA);
			SortedMap<Double, Integer> loSubMap = offsetMapB.headMap(offsetA);
			int index2 = 0;
			if (loSubMap.isEmpty()) {
				offsetB = offsetMapB.lastKey();
				index2 = offsetMapB.get(offsetB);
			} else {
				offsetB = loSubMap.lastKey();
				index2 = loSubMap.get(offsetB);
			}
			double dist2 = Math.abs(imagesB.getFrame(index2).getPlaneOffset()
					- offsetA);

			if (dist2 < dist1) {
				index1 = index2;
			}
			sliceMap.put(fi, index1);
		}
	}
}

/*
 * Splits the frames of a DICOM series into MprVolume segments and groups the segments by slice
 * orientation, with one ViewRegistry per orientation run. The constructor loads the frames and
 * runs buildSegments once. That method walks the frames in index order, records each frame's index
 * and maps each accepted frame to its segment. All later lookups read those maps and the group
 * list in build order. setSelected opens the chosen segment's frames and asks the root component
 * to refresh, falling back to the previous selection's frames when resources run out.
 */
package pl.com.norsalix.exhibeon.MPR;

import java.util.HashMap;
import java.util.LinkedList;

import javax.naming.InsufficientResourcesException;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.utils.coords.Point3DDouble;

public class MprSeriesSegmenter extends ContentItem {

	public static Logger logger;
	/**
	 * Read once per instance; the static block has already assigned logger by then, because class
	 * initialization runs before any instance is built.
	 */
	boolean debugEnabled = logger.isDebugEnabled();

	HashMap<FrameImage, MprVolume> segmentByFrame;
	HashMap<FrameImage, Integer> frameIndices;
	LinkedList<ViewRegistry> groups;

	MprVolume selected;
	/**
	 * Largest allowed difference, in the units getDistance returns, between two successive frame
	 * spacings before the next frame starts a new segment.
	 */
	private static final int MAX_GAP = 26;

	public boolean hasSelected() {
		return this.findActiveSegment() == null ? false : true;
	}

	/**
	 * Example: positions 0, 2.5, 5 and 35 along one normal give spacings 2.5, 2.5 and 30. The
	 * first spacing becomes the first segment's offset. The last spacing differs from the previous
	 * one by 27.5, which exceeds MAX_GAP, so the frame at 35 opens a new segment with offset 30.
	 */
	private void buildSegments() {
		FrameImage reference = null;
		FrameImage frame = null;
		Point3DDouble origin = null;
		Double lastDistance = null;
		Double interval = null;

		groups = new LinkedList<>();
		// The first group and segment exist before the loop so the first frame has somewhere to
		// go.
		ViewRegistry counterpart = new ViewRegistry();
		groups.add(counterpart);
		MprVolume current = new MprVolume();
		counterpart.addView(current);
		logger.info(strings[3]);
		frameIndices = new HashMap<FrameImage, Integer>(getFrameCount());

		for (int i = 0; i < getFrameCount(); i++) {
			if (reference == null) {
				reference = getFrame(i);
				frameIndices.put(reference, i);
				origin = reference.getNormalVector();
				current.addFrame(reference);
				segmentByFrame.put(reference, current);
				continue;
			}
			frame = getFrame(i);
			frameIndices.put(frame, i);

			Point3DDouble normal = frame.getNormalVector();

			// A frame with an unusable normal keeps its index in frameIndices but gets no segment;
			// reference and origin stay on the last accepted frame.
			if (Double.isNaN(normal.x) || Double.isNaN(normal.y) || Double.isNaN(normal.z)) {
				logger.info(strings[4]);
				continue;
			}

			if (logger.isDebugEnabled()) {
				logger.debug(i + strings[6] + normal);
			}

			boolean huge;
			// a change of slice orientation starts a new group
			if (!normal.equalsTolerance(origin, 0.01)) {
				counterpart = new ViewRegistry();
				groups.add(counterpart);

				if (logger.isDebugEnabled()) {
					logger.debug(String.format(strings[2], counterpart, i, frame.getIteratedFrameNr()));
				}

				// Clearing both means the new orientation's first frame is added unconditionally,
				// and the spacing to its next frame becomes the new segment's offset.
				interval = lastDistance = null;
				huge = true;
			} else {
				Double currentDistance = frame.getPosition().getDistance(reference.getPosition());
				lastDistance = currentDistance;

				if (logger.isDebugEnabled()) {
					logger.debug(String.format(strings[5], i - 1, reference.getIteratedFrameNr(), i, frame.getIteratedFrameNr(), lastDistance));
				}
				// The first spacing after the first frame, or after an orientation change, sets
				// the segment's offset instead of being compared.
				if (interval == null) {
					if (lastDistance != null) {
						current.setOffset(lastDistance);
					}
					huge = false;
				} else {
					double delta = Math.abs(lastDistance - interval);

					if (logger.isDebugEnabled()) {
						logger.debug(strings[7] + delta + strings[11] + interval + strings[1] + lastDistance);
					}

					huge = delta > MAX_GAP;
				}
			}

			if (huge) {
				current = new MprVolume();
				counterpart.addView(current);

				if (lastDistance != null)
					current.setOffset(lastDistance);

				if (debugEnabled) {
					logger.debug(String.format(strings[10], lastDistance, current, i, frame.getIteratedFrameNr()));
				}
			}

			// a frame lying on the previous position is not added
			if (lastDistance == null || lastDistance > 0) {

				if (debugEnabled)
					logger.debug(String.format(strings[9], i, frame.getIteratedFrameNr(), current));

				current.addFrame(frame);
				segmentByFrame.put(frame, current);

				interval = lastDistance;
				reference = frame;
				origin = normal;
			} else if (debugEnabled) {
				logger.debug(String.format(strings[8], i, frame.getIteratedFrameNr(), current));
			}
		}

		// Segments are initialized only after every frame has been assigned.
		for (ViewRegistry views : groups) {
			for (MprVolume segment : views.getViews()) {
				segment.initialize();
			}
		}
	}

	public MprSeriesSegmenter(DicomData dd) {
		super(dd, ThumbsOrFramesMode.FramesMode);
		initFrames();
		// Must exist before buildSegments, which fills it.
		segmentByFrame = new HashMap<FrameImage, MprVolume>();
		buildSegments();

	}

	public FrameImage frameAt(Point3DDouble relativeAnchor, MprVolume view) {
		return view.frameAt(relativeAnchor);
	}

	/**
	 * Returns the first segment, in group order, whose isLargeVolume is true, or null; hasSelected
	 * depends on this.
	 */
	public MprVolume findActiveSegment() {
		for (ViewRegistry views : groups) {
			for (MprVolume segment : views.getViews()) {
				if (segment.isLargeVolume())
					return segment;
			}
		}
		return null;
	}

	/**
	 * Returns the first segment after current, crossing group boundaries, that has more than 8
	 * frames. Returns null if current is absent or no such segment follows. With segments A(20),
	 * B(5) and C(12) and current A, B is passed over and C is returned.
	 */
	public MprVolume findNeighbor(MprVolume current) {
		boolean found = false;
		for (ViewRegistry views : groups) {
			for (MprVolume segment : views.getViews()) {
				if (segment.equals(current)) {
					found = true;
					continue;
				}
				if (found && segment.getFrameCount() > 8) {
					return segment;
				}
			}
		}
		return null;
	}

	/**
	 * Mirror of findNeighbor: returns the last segment with more than 8 frames seen before
	 * current, or null when current is absent or none precedes it.
	 */
	public MprVolume findPrevious(MprVolume current) {
		MprVolume previous = null;
		for (ViewRegistry group : groups) {
			for (MprVolume segment : group.getViews()) {
				if (segment.equals(current)) {
					return previous;
				}
				if (segment.getFrameCount() > 8)
					previous = segment;
			}
		}
		return null;
	}

	/**
	 * frame must belong to a segment; frames skipped for a bad normal or a zero distance have no
	 * entry, and getSegment returns null for them.
	 */
	public int[] getFrameRange(FrameImage frame) {
		int[] range = new int[2];
		MprVolume validRange = getSegment(frame);
		range[0] = validRange.getIndex();
		range[1] = validRange.getFrameCount();
		return range;
	}

	public double getSpan(FrameImage frame) {
		return getSegment(frame).getOffset();
	}

	public MprVolume getSegment(FrameImage frame) {
		return segmentByFrame.get(frame);
	}

	public MprVolume getSelected() {
		return selected;
	}

	/**
	 * Reselecting the same instance returns true without reopening frames.
	 */
	public boolean setSelected(MprVolume selected) {
		if (this.selected == selected)
			return true;
		openFrames(selected.getFrames().values());
		try {
			pl.com.norsalix.exhibeon.Config.getRootComponent().refresh();
			this.selected = selected;
			return true;
		} catch (InsufficientResourcesException e) {
			if (this.selected != null)
				openFrames(this.selected.getFrames().values());
			AppUtilities.errorLogger.error(strings[0]);
			return false;
		}
	}

	public HashMap<FrameImage, Integer> getFrameIndices() {
		return frameIndices;
	}

	@Override
	public int getFrameCount() {
		return super.getFrameCount();
	}

	@Override
	protected void reset() {
		setFrames(frames, false);
	}

	/**
	 * Texts for log and error messages, indexed 0 to 11, filled once by the static block.
	 */
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[12];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			// undo the per-character XOR with a five-value key
			while (pos < chars.length) {
				char mask;
				switch (pos % 5) {
				case 0:
					mask = '(';
					break;
				case 1:
					mask = '\20';
					break;
				case 2:
					mask = '>';
					break;
				case 3:
					mask = '\016';
					break;
				default:
					mask = '0';
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
				pos += 1;
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
		// logger is assigned here, at class initialization, so it is set before any instance reads
		// it for debugEnabled.
		logger = Logger.getLogger(MprSeriesSegmenter.class.getName());
	}

}

package pl.com.norsalix.exhibeon;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Set;
import java.util.Vector;

import javax.naming.InsufficientResourcesException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;

/**
 * The images shown for one DicomData: all its frames (FramesMode) or the first frame of each series as a
 * thumbnail (ThumbsMode). Instances join as they become local; observers (the grids) are told of each change.
 */
public class ContentItem extends Observable {
	private static Logger logger = Logger.getLogger(ContentItem.class.getName());
	/** opaque flags (normally 0) */
	public static int flag, flowState;
	private static boolean unloadHidden;

	protected Vector<FrameImage> frames = new Vector<FrameImage>();
	/** the instances that have joined, in arrival order */
	private final Set<Instance> instances = new LinkedHashSet<Instance>();
	private final DicomData data;
	private final ThumbsOrFramesMode mode;
	/** the scrollable object (series or multi-frame instance) the images belong to */
	public final DicomData series;
	final FrameCounter frameDisplay = new FrameCounter();
	private volatile boolean stopRequested;

	/** counts the frames that arrived while loading */
	static class FrameCounter {
		volatile int count;

		void frameAdded() {
			count++;
		}
	}

	public ContentItem(DicomData data, ThumbsOrFramesMode mode) {
		this.data = data;
		this.mode = mode;
		series = data == null ? null : data.getScrollableObject();
	}

	/** reads the settings of the content items: attribute unloadHiddenFrames (true: thumbnails out of view are dropped) */
	public static void configure(Element e) {
		unloadHidden = e != null && Boolean.parseBoolean(e.getAttribute("unloadHiddenFrames"));
	}

	public static Logger getLogger() {
		return logger;
	}

	static ThumbsOrFramesMode getMode(ContentItem c) {
		return c.mode;
	}

	static void markChanged(ContentItem c) {
		c.setChanged();
	}

	static boolean isStopRequested(ContentItem c) {
		return c.stopRequested;
	}

	static void setStopRequested(ContentItem c, boolean b) {
		c.stopRequested = b;
	}

	/** the thumbnails of the series below the data, made at once */
	public void init() throws InsufficientResourcesException {
		initFrames();
		Config.getRootComponent().refresh();
	}

	/** makes the instances local and adds them, telling the listener of each */
	public void load() {
		load(new InstanceAddListener(this, null));
	}

	void load(InstanceAddListener l) {
		Source s = data == null ? null : data.getParentSource();
		if (s != null) s.addAddFileListener(l);
		try {
			data.grantRetrieved(mode);
			for (Instance i : data.getInstanceList(mode)) {
				if (stopRequested) break;
				// files already local come in as if they had arrived now
				if (i.isRetrieved() && !instances.contains(i)) l.onAddFile(null, null, i.getSOPInsUID());
			}
		} catch (Exception e) {
			logger.error(data + ": " + e, e);
		} finally {
			if (s != null) s.removeAddFileListener(l);
		}
		refreshFrames();
	}

	/** adds the local instances below the data */
	protected void initFrames() {
		for (Instance i : data.getInstanceList(mode)) {
			if (i.isRetrieved()) instances.add(i);
		}
		rebuild();
	}

	/** the instance of the data with the UIDs (null ones match any) */
	public Instance findInstance(String study, String series, String sop) {
		for (Instance i : data.getInstanceList(ThumbsOrFramesMode.FramesMode)) {
			if ((sop == null || sop.equals(i.getSOPInsUID())) && (series == null || series.equals(i.getParent().getSerInsUID()))
					&& (study == null || study.equals(i.getParent().getParent().getStuInsUID()))) return i;
		}
		return null;
	}

	/** @throws IOException when the instance gives no frame (its file is not readable) */
	public synchronized void addInstance(Instance i) throws IOException {
		if (!instances.add(i)) return;
		int n = frames.size();
		addFrames(i, frames);
		if (frames.size() == n) {
			instances.remove(i);
			throw new IOException(i.getFilePath() + ": no image");
		}
	}

	private void addFrames(Instance i, Vector<FrameImage> v) {
		if (mode == ThumbsOrFramesMode.ThumbsMode) {
			FrameImage f = (FrameImage) i.getFrame2(0);
			if (f == null) return;
			f.setDicomData(i.getScrollableObject());
			v.add(f);
			return;
		}
		for (Object f : i.getSortedChilds().values()) {
			FrameImage fi = (FrameImage) f;
			fi.setDicomData(series);
			v.add(fi);
		}
	}

	/** puts the frames of the joined instances in the order of the data (subclasses may keep theirs) */
	protected void reset() {
		rebuild();
	}

	private synchronized void rebuild() {
		Vector<FrameImage> v = new Vector<FrameImage>();
		for (Instance i : data.getInstanceList(mode)) {
			if (instances.contains(i)) addFrames(i, v);
		}
		frames = v;
	}

	public void refreshFrames() {
		reset();
		setChanged();
		notifyObservers();
	}

	public void refreshThumbs() {
		refreshFrames();
	}

	protected synchronized void setFrames(Collection<FrameImage> c, boolean open) {
		if (c != frames) frames = new Vector<FrameImage>(c);
		for (int i = 0; open && i < frames.size(); i++) frames.get(i).getImagePlus();
		setChanged();
		notifyObservers();
	}

	/** shows (and decodes) only the frames c */
	protected void openFrames(Collection<FrameImage> c) {
		setFrames(c, true);
	}

	public int getFrameCount() {
		return frames.size();
	}

	public FrameImage getFrame(int i) {
		Vector<FrameImage> v = frames;
		return i >= 0 && i < v.size() ? v.get(i) : null;
	}

	public Vector<FrameImage> getFrames() {
		return new Vector<FrameImage>(frames);
	}

	/** the frames that are in the image selection */
	public Vector<FrameImage> getSelectedImages() {
		Vector<FrameImage> v = getFrames();
		v.retainAll(ImageSelection.getSelected());
		return v;
	}

	public DicomData getDicomData() {
		return data;
	}

	public synchronized ArrayList<Instance> getInstances() {
		return new ArrayList<Instance>(instances);
	}

	/** SOP instance UIDs of the joined instances */
	public synchronized HashSet<String> getNames() {
		HashSet<String> s = new HashSet<String>();
		for (Instance i : instances) s.add(i.getSOPInsUID());
		return s;
	}

	/** the joined instances by SOP instance UID */
	public synchronized Hashtable<String, Instance> getInstanceTable() {
		Hashtable<String, Instance> t = new Hashtable<String, Instance>();
		for (Instance i : instances) t.put(i.getSOPInsUID(), i);
		return t;
	}

	/** size of the first frame */
	public Dimension getFrameSize() {
		FrameImage f = getFrame(0);
		return f == null ? new Dimension() : new Dimension(f.getWidth(), f.getHeight());
	}

	public String getSourceDescription() {
		return String.valueOf(data);
	}

	public boolean unloadsHiddenFrames() {
		return unloadHidden;
	}

	/** the file of an instance: its own path, else the path of its decoder's file */
	public static String resolveFilePath(Instance i) {
		if (i.getFilePath() != null) return i.getFilePath();
		return i.getFileInfo() == null ? null : i.getFileInfo().getPath();
	}

	public String stopGracefully() {
		stopRequested = true;
		return getSourceDescription();
	}

	/** frees the decoded images and forgets the frames */
	public synchronized void release() {
		for (FrameImage f : frames) f.free();
		frames = new Vector<FrameImage>();
		instances.clear();
		deleteObservers();
	}
}

/*
 * Models one stored image object under a series, keeping selected attributes in the node's map and
 * reading everything else from the file once it is on local disk. Values flow through getValue:
 * the kept map first, then a softly cached DicomTagReader of the file, whose answers are then
 * kept, then the reader the node was built from. Frames and pixel decoders come from one static
 * FrameFactory that setFrameFactory must install first; until then ensureChilds makes no frames
 * and getImageReader yields null. setFilePath drops the cached readers and functional-group state
 * so they are rebuilt from the new file.
 */
package pl.com.norsalix.med.pacsData;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Vector;

import org.apache.log4j.Logger;

import ij.io.FileInfo;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataElement;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.factory.FrameFactory;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/**
 * One SOP instance (file); children are its frames, made when the file is local. Attributes
 * not kept by the node are read from the file.
 */
public abstract class Instance extends DicomData implements FrameFactory {
	private static Logger log = Logger.getLogger(Instance.class.getName());
	/**
	 * Shared by all instances; volatile so a factory installed on one thread is seen by the
	 * others, which copy it into a local before use.
	 */
	private static volatile FrameFactory frameFactory;

	protected String SOPInsUID;
	/**
	 * Set by the constructor when it gets a file reader, or later by setFilePath; null means no
	 * local file is known.
	 */
	private String filePath;
	/** the attributes it was made from, when they are not a file */
	private DatasetReader initReader;
	/**
	 * Soft so the parsed tags of many files can be dropped under memory pressure; getTagReader
	 * parses the file again when the reference was cleared.
	 */
	private SoftReference<DicomTagReader> fileReader;
	private DicomImageReader imageReader;
	/**
	 * Set once ensureChilds has run for a local file and never cleared here, so frames are built
	 * at most once per node.
	 */
	private boolean framesMade;
	/**
	 * Functional-group cache filled by the first getFunctionalGroup call that finds a readable
	 * file; setFilePath clears the flag so the next call reads the new file.
	 */
	private DicomDataSet shared;
	private Vector<DicomDataSet> perFrame;
	private boolean functionalGroupsRead;

	/**
	 * A DicomTagReader also supplies the file path and seeds the soft cache; any other reader is
	 * kept as initReader for later lookups in getValue.
	 */
	public Instance(Serie serie, DatasetReader reader) {
		super(serie);
		readAttributes(reader, INSTANCE_TAGS);
		readAttributes(reader, annotationTags);
		SOPInsUID = getAttribute(SOP_UID);
		if (SOPInsUID.length() == 0) {
			// Referenced SOP Instance UID in File of a directory record
			SOPInsUID = reader.getStringValueForElement(0x00041511).trim();
			// Stored so later getAttribute(SOP_UID) and getValue return the fallback UID as well.
			attributes.put(SOP_UID, SOPInsUID);
		}
		if (reader instanceof DicomTagReader) {
			filePath = ((DicomTagReader) reader).getPath();
			fileReader = new SoftReference<DicomTagReader>((DicomTagReader) reader);
		} else {
			initReader = reader;
		}
	}

	/** installs the viewer's frame and decoder factory */
	public static void setFrameFactory(FrameFactory factory) {
		frameFactory = factory;
	}

	/**
	 * Reads the factory once into a local so a concurrent setFrameFactory cannot switch it
	 * mid-call; null when none is installed.
	 */
	public Frame createFrame(Instance parent, int frameNr) {
		FrameFactory f = frameFactory;
		return f == null ? null : f.createFrame(parent, frameNr);
	}

	public Frame createFrame(Instance parent, int frameNr, DicomDataSet perFrameItem) {
		FrameFactory f = frameFactory;
		return f == null ? null : f.createFrame(parent, frameNr, perFrameItem);
	}

	/**
	 * Unlike createFrame, a missing factory is an IOException, which getImageReader logs and turns
	 * into a null decoder.
	 */
	public DicomImageReader createImageReader(Instance instance) throws IOException {
		FrameFactory f = frameFactory;
		if (f == null) {
			throw new IOException("no frame factory");
		}
		return f.createImageReader(instance);
	}

	/** whether the key is the SOP Instance UID (else the file the instance comes from) */
	protected boolean shouldGrantUniqueKey() {
		// True makes getUniqueKey use the SOP Instance UID; a subclass returning false keys by
		// file path, still falling back to the UID when no path is set.
		return true;
	}

	/**
	 * Merging another copy of the same instance: d must be an Instance. When its path differs,
	 * setFilePath clears this node's caches, then the other copy's soft reader replaces the null
	 * it left.
	 */
	protected void updateInfo(DicomData d) {
		super.updateInfo(d);
		Instance i = (Instance) d;
		if (i.filePath != null && !i.filePath.equals(filePath)) {
			setFilePath(i.filePath);
			fileReader = i.fileReader;
		}
	}

	/** the file of the instance arrived at path */
	public synchronized void setFilePath(String path) {
		// framesMade is left as it is, so frames already made stay.
		filePath = path;
		fileReader = null;
		imageReader = null;
		functionalGroupsRead = false;
	}

	public String getFilePath() {
		return filePath;
	}

	/** whether the file is local */
	public boolean isRetrieved() {
		String p = getFilePath();
		// Checks the disk on each call, so a path to a deleted file or to a directory counts as
		// not retrieved.
		return p != null && new File(p).isFile();
	}

	/** the attributes of the file, null when it is not local or unreadable */
	public DicomTagReader getTagReader() {
		// A cleared or absent reference leads to a fresh parse, but only when the file exists; on
		// IOException nothing is cached, so the next call tries again.
		DicomTagReader r = fileReader == null ? null : fileReader.get();
		if (r == null && isRetrieved()) {
			try {
				r = new DicomTagReader(getFilePath());
				r.ReadAllTags();
				fileReader = new SoftReference<DicomTagReader>(r);
			} catch (IOException e) {
				log.warn(getFilePath() + ": " + e.getMessage());
				return null;
			}
		}
		return r;
	}

	/** value of tag: kept, else from the file, else from the record it was made of; "" when absent */
	public String getValue(int tag) {
		// The file's answer is stored even when empty, while the initReader answer is returned
		// without being stored.
		String v = attributes.get(tag);
		if (v != null) {
			return v;
		}
		DatasetReader r = getTagReader();
		if (r != null) {
			v = r.getStringValueForElement(tag).trim();
			// the file's answer is kept
			attributes.put(tag, v);
		}
		if ((v == null || v.length() == 0) && initReader != null) {
			v = initReader.getStringValueForElement(tag).trim();
		}
		// v is null only when there is neither a file reader nor an initReader.
		return v == null ? "" : v;
	}

	/** the pixel decoder of the file, made by the frame factory */
	public synchronized DicomImageReader getImageReader() {
		// Synchronized so concurrent callers share one decoder; a failed creation is logged and
		// left null, so each later call tries again.
		if (imageReader == null && isRetrieved()) {
			try {
				imageReader = createImageReader(this);
			} catch (IOException e) {
				log.error(getFilePath() + ": " + e.getMessage());
			}
		}
		return imageReader;
	}

	public FileInfo getFileInfo() {
		DicomImageReader r = getImageReader();
		return r == null ? null : r.getFileInfo();
	}

	/** item of the shared (-1) or per-frame functional groups, null when there is none */
	synchronized DicomDataSet getFunctionalGroup(int frameNr) {
		// The flag is set only after a tag reader is obtained, so a missing file leaves it unset
		// and a later call retries.
		if (!functionalGroupsRead) {
			DicomTagReader r = getTagReader();
			if (r == null) {
				return null;
			}
			functionalGroupsRead = true;
			// First item of the shared group sequence, or null.
			shared = first(r.findElement(0x52009229));
			DicomDataElement e = r.findElement(0x52009230);
			// All per-frame items, indexed by frame number from 0; null when the element or its
			// items are missing.
			perFrame = e == null || e.getSubDataSet() == null ? null : e.getSubDataSet().getSubDatasets();
		}
		if (frameNr < 0) {
			return shared;
		}
		// Example: frame 3 with 2 per-frame items gives null, as does any frame when the sequence
		// is absent.
		return perFrame != null && frameNr < perFrame.size() ? perFrame.get(frameNr) : null;
	}

	private static DicomDataSet first(DicomDataElement e) {
		// Null for a missing element, an element without a sub-dataset, or one with no items.
		if (e == null || e.getSubDataSet() == null || e.getSubDataSet().getSubDatasets().isEmpty()) {
			return null;
		}
		return e.getSubDataSet().getSubDatasets().get(0);
	}

	protected synchronized void ensureChilds() {
		// Returns without setting the flag, so a later call can still build the frames once the
		// file arrives or a factory is installed.
		if (framesMade || !isRetrieved() || frameFactory == null) {
			return;
		}
		framesMade = true;
		int n = getNumberOfFrames();
		for (int i = 0; i < n; i++) {
			// Per-frame items are looked up only for multi-frame files; a single frame always
			// takes the two-argument factory call.
			DicomDataSet item = n > 1 ? getFunctionalGroup(i) : null;
			Frame f = item != null ? createFrame(this, i, item) : createFrame(this, i);
			// Frames for which the factory returns null are skipped.
			if (f != null) {
				putChild(f);
			}
		}
	}

	public Frame getFrame2(int frameNr) {
		ensureChilds();
		// Looked up by the frame number as a decimal string, e.g. frame 0 under "0"; null when no
		// such child was made.
		return (Frame) getChild(Integer.toString(frameNr));
	}

	public int getNumberOfFrames() {
		try {
			// Missing, non-numeric, zero or negative counts all give 1, e.g. "" throws
			// NumberFormatException and "0" becomes max(1, 0) = 1.
			return Math.max(1, Integer.parseInt(getValue(NR_FRAMES).trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	public boolean isMultiframe() {
		return getNumberOfFrames() > 1;
	}

	public boolean isStructuredReport() {
		// The trailing dot in the prefix means a UID that continues with another digit after 88,
		// such as one ending .880, does not match.
		return "SR".equals(getModalityString()) || getValue(SOP_CLASS).startsWith("1.2.840.10008.5.1.4.1.1.88.");
	}

	public void addChild(DatasetReader reader, PatternPatient pattern) {
		// frames come from the file
	}

	public Serie getParent() {
		return (Serie) getParentNode();
	}

	private Study study() {
		// Walks instance to series to study.
		return getParent().getParent();
	}

	public String getSOPInsUID() {
		return SOPInsUID;
	}

	public String getCustomTagValue(int tag) {
		return getValue(tag);
	}

	public boolean isContrastUsed() {
		return getContrast().length() > 0;
	}

	public String getContrast() {
		return getValue(0x00180010);
	}

	public Integer getSeriesNumber() {
		// The series' kept number wins; this instance's value is read only when that is empty, and
		// unparsable text gives null.
		String s = getParent().getAttribute(SERIES_NR);
		return toInteger(s.length() > 0 ? s : getValue(SERIES_NR));
	}

	public Integer getInsNR() {
		return toInteger(getValue(INSTANCE_NR));
	}

	public String getInsNRString() {
		return getValue(INSTANCE_NR);
	}

	private static Integer toInteger(String s) {
		try {
			// Trims before parsing, e.g. " 12 " gives 12; empty or non-numeric text gives null.
			return Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** whether the file's patient name does not fit its patient */
	public boolean isInvalidPatName() {
		String own = getValue(PAT_NAME);
		// Flags a name holding the U+FFFD replacement character, or a non-empty name that differs
		// after unifyPatName; e.g. "DOE^JOHN^^" and "doe ^ john" both become "DOE^JOHN" and match.
		// An empty own name is never invalid.
		return own.indexOf('\uFFFD') >= 0 || own.length() > 0
				&& !Patient.unifyPatName(own).equals(Patient.unifyPatName(study().getParent().getPatName()));
	}

	public String getPatName() {
		String n = getValue(PAT_NAME);
		// Falls back to the patient's name when the file has none.
		return n.length() > 0 ? n : study().getParent().getPatName();
	}

	public String getPatNameString() {
		// Example: "DOE^^JOHN " becomes "DOE  JOHN ", then "DOE JOHN ", then is trimmed.
		return getPatName().replace('^', ' ').replaceAll("\\s+", " ").trim();
	}

	public String getBirthDateString() {
		return study().getParent().getBirthDateString();
	}

	public String getStudyDateString() {
		return study().getDateString();
	}

	public String getStudyTimeString() {
		return study().getTimeString();
	}

	/** content date, null when absent */
	public String getContentDate() {
		String v = getValue(0x00080023);
		// Null rather than "" so callers can tell absence apart; the formatted variants below pass
		// "" on to formatDate and formatTime instead.
		return v.length() > 0 ? v : null;
	}

	/** content time, null when absent */
	public String getContentTime() {
		String v = getValue(0x00080033);
		return v.length() > 0 ? v : null;
	}

	public String getContentDateFormatedString() {
		return formatDate(getValue(0x00080023));
	}

	public String getContentTimeFormatedString() {
		return formatTime(getValue(0x00080033));
	}

	public String getAcquisitionTime() {
		return formatTime(getValue(0x00080032));
	}

	public String getImageLaterality() {
		String v = getValue(0x00200062);
		// The second tag is read only when the first is empty.
		return v.length() > 0 ? v : getValue(0x00200060);
	}

	public String getViewPosition() {
		return getValue(0x00185101);
	}

	public String getKVP() {
		return getValue(0x00180060);
	}

	/** exposure in mAs, from (0018,1152) or (0018,1153) in uAs */
	public String getMAs() {
		String v = getValue(0x00181152);
		// Example: first tag empty and second "2500" gives "2.5"; a non-numeric second value gives
		// ""; a value in the first tag is returned unchanged.
		if (v.length() == 0 && getValue(0x00181153).length() > 0) {
			try {
				v = Double.toString(Double.parseDouble(getValue(0x00181153)) / 1000);
			} catch (NumberFormatException e) {
				v = "";
			}
		}
		return v;
	}

	public String getDap() {
		return getValue(0x0018115E);
	}

	public String getFilterMaterial() {
		return getValue(0x00187050);
	}

	public String getCompressionForce() {
		return getValue(0x001811A2);
	}

	public String getBodyPartThickness() {
		return getValue(0x001811A0);
	}

	public String getPositionerPrimaryAngle() {
		return getValue(0x00181510);
	}

	public String getDetectorSecondaryAngle() {
		return getValue(0x00181531);
	}

	public String getPatientComments() {
		return getValue(0x00104000);
	}

	public String getPerformingPhysicianName() {
		return getValue(0x00081050);
	}

	public String getInstitutionName() {
		return getValue(0x00080080);
	}

	public String getModalityString() {
		String m = getParent().getModalityString();
		// The series' modality is preferred; this instance's value is read only when that is
		// empty.
		return m.length() > 0 ? m : getValue(MODALITY);
	}

	public PatternPatient createPatternPatient(int mask) {
		PatternPatient p = getParent().createPatternPatient(mask);
		// The parent chain supplies the upper-level keys; the SOP UID is added only when the mask
		// has an instance-key bit.
		if ((mask & INSTANCE_KEYS) != 0) {
			p.put(SOP_UID, SOPInsUID);
		}
		return p;
	}

	public DicomData getScrollableObject() {
		// A multi-frame instance scrolls through its own frames, a single-frame one through its
		// series.
		return isMultiframe() ? this : getParent();
	}

	public Study getRelatedStudy() {
		return study();
	}

	public Study getParentStudy() {
		return study();
	}

	public String getPopupMenuString(String prefix) {
		return prefix + getInsNRString();
	}

	/** image record: referenced file relative to root, SOP class, instance and transfer syntax */
	protected void addDicomDirDataElements(DicomDataSet dds, File root) {
		putRecord(dds, "IMAGE", INSTANCE_TAGS);
		try {
			String path = getFilePath();
			if (path != null) {
				// Without a root only the file name is written; otherwise URIs relativize it, e.g.
				// root /a and file /a/b/c.dcm give b/c.dcm, which becomes b\c.dcm. A file outside
				// root keeps its absolute path.
				String rel = root == null ? new File(path).getName()
						: root.getAbsoluteFile().toURI().relativize(new File(path).getAbsoluteFile().toURI()).getPath();
				dds.put(0x00041500, rel.replace('/', '\\'));
			}
			dds.put(0x00041510, getValue(SOP_CLASS));
			dds.put(0x00041511, SOPInsUID);
			DicomTagReader r = getTagReader();
			// The transfer syntax entry is written only when the file can be read.
			if (r != null) {
				dds.put(0x00041512, r.getStringValueForElement(0x00020010).trim());
			}
		} catch (javax.naming.OperationNotSupportedException e) {
			log.warn("record: " + e.getMessage());
		}
	}

	public Vector<Instance> getInstanceList(ThumbsOrFramesMode mode) {
		// A new one-element list holding this instance, whatever the mode.
		Vector<Instance> v = new Vector<Instance>();
		v.add(this);
		return v;
	}

	public Instance getFirstInstance() {
		return this;
	}

	public String getUniqueKey() {
		// Example: with shouldGrantUniqueKey false and no file path, the key is still the SOP UID.
		String p = shouldGrantUniqueKey() ? null : getFilePath();
		return p != null ? p : SOPInsUID;
	}

	public String getSortedKey() {
		// Uses only the kept instance number (getAttribute), so a number present only in the file
		// is not read here.
		return pad(getAttribute(INSTANCE_NR));
	}

	protected String createThumbDescription() {
		return getInsNRString() + " " + getModalityString();
	}
}

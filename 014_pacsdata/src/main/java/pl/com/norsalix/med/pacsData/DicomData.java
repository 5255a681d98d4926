package pl.com.norsalix.med.pacsData;

import java.awt.FontMetrics;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.naming.OperationNotSupportedException;

import org.apache.log4j.Logger;

import com.torreria.MultiTreeMap;

import pl.com.norsalix.exhibeon.configuration.jaxb.AnnotationSettingsType;
import pl.com.norsalix.exhibeon.configuration.jaxb.AnnotationType;
import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.dicomReader.utils.DicomUtils;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/**
 * Node of the patient tree: root, source (or pack), patient, study, series, instance, frame.
 * Children are kept by their unique key; a child put with a key already present is merged into
 * the present one (updateInfo). Each node keeps the attributes of its level.
 */
public abstract class DicomData {
	private static Logger log = Logger.getLogger(DicomData.class.getName());

	public static final int PAT_NAME = 0x00100010, PAT_ID = 0x00100020, PAT_BIRTH = 0x00100030, PAT_SEX = 0x00100040,
			PAT_AGE = 0x00101010, STUDY_UID = 0x0020000D, STUDY_DATE = 0x00080020, STUDY_TIME = 0x00080030,
			ACCESSION = 0x00080050, STUDY_ID = 0x00200010, STUDY_DESC = 0x00081030, REF_PHYSICIAN = 0x00080090,
			MODS_IN_STUDY = 0x00080061, SERIES_UID = 0x0020000E, SERIES_NR = 0x00200011, MODALITY = 0x00080060,
			SERIES_DESC = 0x0008103E, SOP_UID = 0x00080018, SOP_CLASS = 0x00080016, INSTANCE_NR = 0x00200013,
			NR_FRAMES = 0x00280008, ROWS = 0x00280010, COLUMNS = 0x00280011, QR_LEVEL = 0x00080052,
			NR_PAT_STUDIES = 0x00201200, NR_STUDY_SERIES = 0x00201206, NR_STUDY_INSTANCES = 0x00201208,
			NR_SERIES_INSTANCES = 0x00201209;

	/** masks of createPatternPatient: which levels' identifying keys the pattern takes */
	public static final int PATIENT_KEYS = 1, STUDY_KEYS = 2, SERIES_KEYS = 4, INSTANCE_KEYS = 8;

	static final int[] PATIENT_TAGS = { PAT_NAME, PAT_ID, PAT_BIRTH, PAT_SEX, NR_PAT_STUDIES };
	static final int[] STUDY_TAGS = { STUDY_UID, STUDY_DATE, STUDY_TIME, ACCESSION, STUDY_ID, STUDY_DESC,
			REF_PHYSICIAN, MODS_IN_STUDY, PAT_AGE, NR_STUDY_SERIES, NR_STUDY_INSTANCES };
	static final int[] SERIES_TAGS = { SERIES_UID, SERIES_NR, MODALITY, SERIES_DESC, NR_SERIES_INSTANCES };
	static final int[] INSTANCE_TAGS = { SOP_UID, SOP_CLASS, INSTANCE_NR, NR_FRAMES, ROWS, COLUMNS };

	/** tags of custom annotations, kept by every instance */
	static volatile int[] annotationTags = new int[0];

	private final DicomData parent;
	private final LinkedHashMap<String, DicomData> childs = new LinkedHashMap<String, DicomData>();
	/** attributes of this node's level */
	protected final Hashtable<Integer, String> attributes = new Hashtable<Integer, String>();
	private String thumbDescription;

	protected DicomData(DicomData parent) {
		this.parent = parent;
	}

	/** the node above, whatever its kind */
	protected DicomData getParentNode() {
		return parent;
	}

	/** default return keys of a C-FIND at this node's level; the image level's (of instances and frames) unless a level says otherwise */
	protected Hashtable<Integer, String> getSearchPatternDefault() {
		return getDefaultKeys(PatientDataLevelType.IMAGE);
	}

	public PatientDataLevelType getQueryLevel() {
		return PatientDataLevelType.IMAGE;
	}

	public PatientDataLevelType getRetrieveLevel() {
		return PatientDataLevelType.IMAGE;
	}

	public abstract String getModalityString();

	/** the distinct modalities of the children, joined by backslashes */
	protected String childModalities() {
		StringBuilder sb = new StringBuilder();
		for (DicomData d : childList()) {
			for (String m : d.getModalityString().split("\\\\")) {
				if (m.length() > 0 && !("\\" + sb + "\\").contains("\\" + m + "\\")) {
					sb.append(sb.length() > 0 ? "\\" : "").append(m);
				}
			}
		}
		return sb.toString();
	}

	public boolean isValid() {
		return true;
	}

	/** pattern identifying this node by the keys of the levels in mask (PATIENT_KEYS...) */
	public abstract PatternPatient createPatternPatient(int mask);

	public Source getParentSource() {
		return getParent().getParentSource();
	}

	/** creates (or merges) the child described by reader and descends */
	public abstract void addChild(DatasetReader reader, PatternPatient pattern);

	/** the sub-tree as text, nodes separated by lineBreak */
	public String toString(String lineBreak) {
		return subTreeString(lineBreak);
	}

	public String getToStringPrefix() {
		return "";
	}

	public abstract DicomData getParent();

	/** the object a viewer scrolls through when it shows this one */
	public abstract DicomData getScrollableObject();

	public abstract Study getRelatedStudy();

	public abstract Study getParentStudy();

	public abstract String getPopupMenuString(String prefix);

	/** adds this node's directory record attributes to a DICOMDIR record */
	protected abstract void addDicomDirDataElements(DicomDataSet dds, File root);

	/** default return keys of a C-FIND at level */
	public static Hashtable<Integer, String> getDefaultKeys(PatientDataLevelType level) {
		Hashtable<Integer, String> h = new Hashtable<Integer, String>();
		int[][] all = { PATIENT_TAGS, STUDY_TAGS, SERIES_TAGS, INSTANCE_TAGS };
		int n = level == PatientDataLevelType.PATIENT ? 1 : level == PatientDataLevelType.STUDY ? 2
				: level == PatientDataLevelType.SERIES ? 3 : level == PatientDataLevelType.ROOT ? 0 : 4;
		for (int i = 0; i < n; i++) {
			for (int t : all[i]) {
				h.put(t, "");
			}
		}
		return h;
	}

	/** keeps the tags' values of reader */
	protected void readAttributes(DatasetReader r, int[] tags) {
		if (r == null) {
			return;
		}
		for (int t : tags) {
			String v = r.getStringValueForElement(t);
			if (v != null && v.length() > 0) {
				attributes.put(t, v.trim());
			}
		}
	}

	/** @return the attribute, "" when absent */
	public String getAttribute(int tag) {
		String v = attributes.get(tag);
		return v == null ? "" : v;
	}

	protected void updateInfo(DicomData d) {
		if (d != null && d != this) {
			attributes.putAll(d.attributes);
			thumbDescription = null;
		}
	}

	protected String createThumbDescription() {
		return toString();
	}

	public String getUniqueKey() {
		return Integer.toHexString(System.identityHashCode(this));
	}

	public String getSortedKey() {
		return getUniqueKey();
	}

	/**
	 * Adds child; when a child with its key exists, that one takes the child's information.
	 * @return the child present before, or null when child was added
	 */
	protected DicomData putChild(DicomData child) {
		String key = child.getUniqueKey();
		DicomData old;
		synchronized (childs) {
			old = childs.get(key);
			if (old == null) {
				childs.put(key, child);
			}
		}
		if (old != null) {
			old.updateInfo(child);
		}
		thumbDescription = null;
		return old;
	}

	/** puts child and returns the node that stays in the tree */
	protected DicomData putOrGet(DicomData child) {
		DicomData old = putChild(child);
		return old == null ? child : old;
	}

	protected DicomData getChild(String key) {
		synchronized (childs) {
			return childs.get(key);
		}
	}

	/** children in sorted order (a copy) */
	protected List<DicomData> childList() {
		return new ArrayList<DicomData>(sortedChilds().values());
	}

	public void clearChilds() {
		for (DicomData d : childList()) {
			d.freeMemory(true);
		}
		synchronized (childs) {
			childs.clear();
		}
		thumbDescription = null;
	}

	/** counts and collects the decoded frames below by their last access time */
	public int fillFramesSortedByAccessTime(MultiTreeMap<Long, DicomData> framesSortedByAccessTime) {
		int n = 0;
		for (DicomData d : childList()) {
			n += d.fillFramesSortedByAccessTime(framesSortedByAccessTime);
		}
		return n;
	}

	/**
	 * Frees decoded images below: all of them, or the older half of them.
	 */
	public void freeMemory(boolean all) {
		MultiTreeMap<Long, DicomData> frames = new MultiTreeMap<Long, DicomData>();
		int n = fillFramesSortedByAccessTime(frames);
		int toFree = all ? n : n / 2;
		for (DicomData d : new ArrayList<DicomData>(frames.values())) {
			if (toFree-- <= 0) {
				break;
			}
			((Frame) d).free();
		}
	}

	/** custom annotation tags that instances keep */
	public static void setAnnotationSettings(AnnotationSettingsType settings) {
		ArrayList<Integer> tags = new ArrayList<Integer>();
		if (settings != null) {
			for (AnnotationType a : settings.getAnnotation()) {
				try {
					tags.add(DicomUtils.parseTagString(a.getTag()));
				} catch (RuntimeException e) {
					log.warn("annotation tag ignored: " + a.getTag());
				}
			}
		}
		int[] t = new int[tags.size()];
		for (int i = 0; i < t.length; i++) {
			t[i] = tags.get(i);
		}
		annotationTags = t;
	}

	/** iterator over the children in sorted order */
	@SuppressWarnings("rawtypes")
	public Iterator getChildsIterator() {
		ensureChilds();
		return childList().iterator();
	}

	public int getChildsSize() {
		ensureChilds();
		synchronized (childs) {
			return childs.size();
		}
	}

	public DicomData getFirstChild() {
		ensureChilds();
		List<DicomData> l = childList();
		return l.isEmpty() ? null : l.get(0);
	}

	/** creates children that are made on demand (frames) */
	protected void ensureChilds() {
	}

	public Instance getFirstInstance() {
		for (DicomData d : childList()) {
			Instance i = d.getFirstInstance();
			if (i != null) {
				return i;
			}
		}
		return null;
	}

	/** children by sorted key */
	@SuppressWarnings("rawtypes")
	public TreeMap getSortedChilds() {
		ensureChilds();
		return sortedChilds();
	}

	private TreeMap<String, DicomData> sortedChilds() {
		TreeMap<String, DicomData> m = new TreeMap<String, DicomData>();
		synchronized (childs) {
			for (DicomData d : childs.values()) {
				m.put(d.getSortedKey() + '\u0000' + d.getUniqueKey(), d);
			}
		}
		return m;
	}

	/** instances below: all of them, or the first of each series for thumbnails */
	public Vector<Instance> getInstanceList(ThumbsOrFramesMode mode) {
		Vector<Instance> v = new Vector<Instance>();
		for (DicomData d : childList()) {
			v.addAll(d.getInstanceList(mode));
		}
		return v;
	}

	/** number of the instances below */
	public int getNumberOfInstances() {
		return getInstanceList(ThumbsOrFramesMode.FramesMode).size();
	}

	/** structured report instances below */
	public ArrayList<Instance> getSrInstanceList() {
		ArrayList<Instance> l = new ArrayList<Instance>();
		for (Instance i : getInstanceList(ThumbsOrFramesMode.FramesMode)) {
			if (i.isStructuredReport()) {
				l.add(i);
			}
		}
		return l;
	}

	public ArrayList<Patient> getPatientList() {
		ArrayList<Patient> l = new ArrayList<Patient>();
		for (DicomData d : childList()) {
			if (d instanceof Patient) {
				l.add((Patient) d);
			} else {
				l.addAll(d.getPatientList());
			}
		}
		return l;
	}

	/** description clipped to width */
	public String getThumbDescription(FontMetrics fm, int width) {
		String s = thumbDescription;
		if (s == null) {
			s = thumbDescription = createThumbDescription();
		}
		if (fm == null || fm.stringWidth(s) <= width) {
			return s;
		}
		int n = s.length();
		while (n > 0 && fm.stringWidth(s.substring(0, n) + "...") > width) {
			n--;
		}
		return s.substring(0, n) + "...";
	}

	public String getShortDescription() {
		return createThumbDescription();
	}

	public String getPopupMenuString() {
		return getPopupMenuString("");
	}

	public boolean isMultiframe() {
		return false;
	}

	/** whether showing this needs work worth a thread: retrieval or many instances */
	public boolean shouldBeIteratedInThread(ThumbsOrFramesMode mode) {
		Vector<Instance> l = getInstanceList(mode);
		if (l.size() > 1) {
			return true;
		}
		for (Instance i : l) {
			if (!i.isRetrieved()) {
				return true;
			}
		}
		return false;
	}

	/** makes sure the files of the sub-tree are local */
	public void grantRetrieved(ThumbsOrFramesMode mode) throws Exception {
		Source s = getParentSource();
		if (s != null) {
			s.grantGivenDicomDataRetrieved(this, mode, false);
		}
	}

	/** makes sure the sub-tree has been searched down to level (again when completed) */
	public void grantSearched(PatientDataLevelType level, boolean completed) throws IOException {
		Source s = getParentSource();
		try {
			if (s != null) {
				s.grantGivenDicomDataSearched(this, level, completed);
			}
		} catch (java.io.UncheckedIOException e) {
			throw e.getCause();
		}
	}

	/** recomputes cached descriptions below */
	public void calculateSummary() {
		thumbDescription = null;
		for (DicomData d : childList()) {
			d.calculateSummary();
		}
	}

	public String toString() {
		return getToStringPrefix() + createThumbDescription();
	}

	/** the sub-tree as text */
	protected String subTreeString(String lineBreak) {
		StringBuilder sb = new StringBuilder(toString());
		for (DicomData d : childList()) {
			sb.append(lineBreak).append(d.toString(lineBreak));
		}
		return sb.toString();
	}

	/** puts the attributes and the record type into a DICOMDIR record */
	protected void putRecord(DicomDataSet dds, String type, int[] tags) {
		try {
			dds.put(0x00041430, type);
			for (int t : tags) {
				String v = attributes.get(t);
				if (v != null) {
					dds.put(t, v);
				}
			}
		} catch (OperationNotSupportedException e) {
			log.warn("record: " + e.getMessage());
		}
	}

	/** number for sorting: zero padded */
	protected static String pad(String number) {
		try {
			return String.format("%010d", Long.parseLong(number.trim()));
		} catch (NumberFormatException e) {
			return "9999999999" + number;
		}
	}

	/** DICOM date "yyyyMMdd" as "yyyy-MM-dd" */
	public static String formatDate(String da) {
		String d = da == null ? "" : da.replace(".", "").trim();
		return d.length() == 8 ? d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6) : d;
	}

	/** DICOM time "HHmmss.f" as "HH:mm:ss" */
	public static String formatTime(String tm) {
		String t = tm == null ? "" : tm.replace(":", "").trim();
		int dot = t.indexOf('.');
		if (dot >= 0) {
			t = t.substring(0, dot);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 2 <= t.length() && i < 6; i += 2) {
			sb.append(i > 0 ? ":" : "").append(t, i, i + 2);
		}
		return sb.toString();
	}
}

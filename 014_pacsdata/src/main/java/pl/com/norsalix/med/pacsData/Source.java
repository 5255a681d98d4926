package pl.com.norsalix.med.pacsData;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.dcm4che.data.Dataset;

import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;
import pl.com.norsalix.exhibeon.configuration.jaxb.StuIdLocationType;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.listeners.AddFileListener;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

/**
 * Where patients come from: a DICOMDIR, files or a PACS. Children are patients.
 */
public abstract class Source extends DicomData implements StoppableRunnable {
	private static Logger log = Logger.getLogger(Source.class.getName());

	/** kinds of sources (getType) */
	public static class Types {
		public static final int DicomDirSource = 1;
		public static final int FileSource = 2;
		public static final int QuerySource = 3;
	}

	/** what run() does */
	public static enum SourceState {
		SEARCH, RETRIEVE
	}

	private final String name;
	private volatile boolean stopped;
	protected final List<AddFileListener> addFileListeners = new CopyOnWriteArrayList<AddFileListener>();

	public Source(String name) {
		super(null);
		this.name = name == null ? "" : name;
	}

	public abstract int getType();

	/** searches the source for pattern down to level */
	public abstract void executeQuery(PatternPatient pattern, PatientDataLevelType level) throws IOException;

	public abstract PatientDataLevelType getRequestedSearchLevel();

	public abstract boolean isSearchable();

	/** makes the studies matching pattern local */
	public abstract void executeRetrieve(PatternPatient pattern) throws IOException;

	/** sends a data set to the source */
	public abstract void executeStore(Dataset dataset) throws IOException, InterruptedException;

	public abstract void grantGivenDicomDataSearched(DicomData data, PatientDataLevelType level, boolean isCompleted);

	public abstract void grantGivenDicomDataRetrieved(DicomData data, ThumbsOrFramesMode mode, boolean isCancelled)
			throws IOException, Exception;

	/** problems of the last retrieval, "" when none */
	public abstract String getRetrieveExceptionMassages();

	public abstract StuIdLocationType getStuIdLocation();

	public abstract Patient createPatient(DatasetReader reader);

	public void addAddFileListener(AddFileListener l) {
		addFileListeners.add(l);
	}

	public void removeAddFileListener(AddFileListener l) {
		addFileListeners.remove(l);
	}

	public void addChild(DatasetReader reader, PatternPatient pattern) {
		addChild(reader, pattern, createPatient(reader));
	}

	/** adds patient (or merges it into the present one) when the pattern accepts it, and descends */
	public void addChild(DatasetReader reader, PatternPatient pattern, Patient patient) {
		if (patient == null || !patient.isValid() || (pattern != null && !pattern.isLike(patient))) {
			return;
		}
		putOrGet(patient).addChild(reader, pattern);
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public String stopGracefully() {
		if (stopped) {
			return null;
		}
		stopped = true;
		return getName();
	}

	/** searches the whole source at its own search level */
	public void searchSource() throws IOException {
		setStopped(false);
		executeQuery(null, getRequestedSearchLevel());
	}

	public void run() {
		try {
			searchSource();
		} catch (IOException e) {
			log.error(getName() + ": " + e.getMessage());
		}
	}

	public String getName() {
		return name;
	}

	/** warns when instances carry patient names that do not fit their patient */
	public void showInvalidPatNameMessageIfNeeded() {
		// the first instance of each series is looked at: the others' files are not read for it
		for (Instance i : getInstanceList(ThumbsOrFramesMode.ThumbsMode)) {
			if (i.isInvalidPatName()) {
				log.warn(getName() + ": patient name " + i.getPatName() + " differs from "
						+ i.getParent().getParent().getParent().getPatName());
				return;
			}
		}
	}

	protected Hashtable<Integer, String> getSearchPatternDefault() {
		return getDefaultKeys(PatientDataLevelType.STUDY);
	}

	public PatientDataLevelType getQueryLevel() {
		return PatientDataLevelType.ROOT;
	}

	public PatientDataLevelType getRetrieveLevel() {
		return PatientDataLevelType.PATIENT;
	}

	public String getModalityString() {
		return childModalities();
	}

	public PatternPatient createPatternPatient(int mask) {
		return new PatternPatient(new Hashtable<Integer, String>());
	}

	public Source getParentSource() {
		return this;
	}

	public DicomData getParent() {
		return null;
	}

	public DicomData getScrollableObject() {
		return this;
	}

	public Study getRelatedStudy() {
		DicomData p = getFirstChild();
		return p == null ? null : p.getRelatedStudy();
	}

	public Study getParentStudy() {
		return null;
	}

	public String getPopupMenuString(String prefix) {
		return prefix + getName();
	}

	protected void addDicomDirDataElements(DicomDataSet dds, File root) {
	}

	public String getUniqueKey() {
		return getName() + "@" + getType();
	}

	protected String createThumbDescription() {
		return getName();
	}
}

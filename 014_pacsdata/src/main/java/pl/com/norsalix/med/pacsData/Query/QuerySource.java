/*
 * Runs DICOM network operations against one configured PACS and fills this source's patient,
 * study, series and instance tree with the results. run dispatches on the state set by
 * prepareToRun to either a search or a retrieval. A search does one C-FIND at patient or study
 * level, then, through searchBelow, one C-FIND per node for each deeper level. A retrieval sends a
 * C-MOVE or C-GET per target while a file-arrival listener on the Epc feeds matching files into
 * the tree and the AddFileListeners. Each association is opened by open and closed by close, which
 * keep the running set and the Epc's running flag in step; stopGracefully cancels every
 * association in running.
 */
package pl.com.norsalix.med.pacsData.Query;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.apache.log4j.Logger;
import org.dcm4che.data.Command;
import org.dcm4che.data.Dataset;

import pl.com.norsalix.exhibeon.configuration.jaxb.AccessModeType;
import pl.com.norsalix.exhibeon.configuration.jaxb.PacsConfigType;
import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;
import pl.com.norsalix.exhibeon.configuration.jaxb.RetrieveMethodType;
import pl.com.norsalix.exhibeon.configuration.jaxb.StuIdLocationType;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.epc.Epc;
import pl.com.norsalix.med.epc.Scu;
import pl.com.norsalix.med.epc.cstore_listener.DicomFileArrivedListener;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Frame;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Patient;
import pl.com.norsalix.med.pacsData.Serie;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.Study;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.listeners.AddFileListener;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/**
 * A configured PACS as a source: C-FIND at patient, study, series and image level (Patient Root
 * for patients, Study Root otherwise), retrieval by C-MOVE to the viewer's own AE title or by
 * C-GET, C-STORE, C-ECHO. Retrieved files join the tree as they arrive.
 */
public class QuerySource extends Source {
	private static Logger log = Logger.getLogger(QuerySource.class.getName());
	/**
	 * Union of all key groups; retrieve clears the patient group from it, so targets are
	 * identified by study, series and instance keys only.
	 */
	private static final int ALL_KEYS = PATIENT_KEYS | STUDY_KEYS | SERIES_KEYS | INSTANCE_KEYS;

	private final Epc epc;
	private final PacsConfigType cfg;
	private final int timeout;
	private PatternPatient pattern;
	private SourceState state = SourceState.SEARCH;
	/**
	 * Maximum matches accepted per C-FIND call; prepareToRun maps zero or less to
	 * Integer.MAX_VALUE.
	 */
	private int limit = Integer.MAX_VALUE;
	/**
	 * Search depth for run; null means the configured search level.
	 */
	private PatientDataLevelType level;
	/**
	 * Open associations, in a concurrent set so stopGracefully can iterate it while associations
	 * open and close.
	 */
	private final Set<Scu> running = ConcurrentHashMap.newKeySet();
	/**
	 * Nodes whose children were already queried; weak keys let nodes that leave the tree drop out,
	 * and a node is removed again when its C-FIND fails so a later call retries it.
	 */
	private final Set<DicomData> searched = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<DicomData, Boolean>()));
	/**
	 * Messages of the last retrieval, plus any IOException caught by run; retrieve clears it when
	 * it has targets.
	 */
	private final StringBuffer errors = new StringBuffer();

	/**
	 * @param timeout DIMSE timeout in ms, the configured one when not positive
	 */
	public QuerySource(Epc epc, PacsConfigType cfg, int timeout) {
		// The configured id names the source; when it is null or empty the called AE title is used
		// instead.
		super(cfg.getId() != null && cfg.getId().length() > 0 ? cfg.getId() : cfg.getCalledAET());
		this.epc = epc;
		this.cfg = cfg;
		this.timeout = timeout;
	}

	public PacsConfigType getConfig() {
		return cfg;
	}

	/**
	 * What run() does next.
	 * @param listener told of each retrieved file, or null
	 */
	public void prepareToRun(PatternPatient pattern, SourceState state, int limit, AddFileListener listener,
			PatientDataLevelType level) {
		this.pattern = pattern;
		// A null state means search, and a limit of zero or less means no limit.
		this.state = state == null ? SourceState.SEARCH : state;
		this.limit = limit <= 0 ? Integer.MAX_VALUE : limit;
		this.level = level;
		if (listener != null) {
			// The listener joins those told by arrived; nothing here removes one added by an
			// earlier call.
			addAddFileListener(listener);
		}
	}

	public void run() {
		try {
			if (state == SourceState.RETRIEVE) {
				executeRetrieve(pattern);
			} else {
				// Without an explicit level the configured search level is used, STUDY when none
				// is configured.
				executeQuery(pattern, level == null ? getRequestedSearchLevel() : level);
			}
		} catch (IOException e) {
			log.error(getName() + ": " + e.getMessage());
			// Kept as well so getRetrieveExceptionMassages reports it.
			errors.append(e.getMessage()).append('\n');
		}
	}

	/** C-ECHO */
	public boolean verifySource() {
		try {
			// Verification SOP Class; the association is closed in every case, and an IOException
			// from connecting or from the echo yields false.
			Scu scu = open(false, "1.2.840.10008.1.1");
			try {
				scu.echo();
				return true;
			} finally {
				close(scu);
			}
		} catch (IOException e) {
			log.info(getName() + ": " + e.getMessage());
			return false;
		}
	}

	private Scu open(boolean get, String... cuids) throws IOException {
		// Only C-GET associations get the Epc's store service, since with C-GET the files come
		// back over the same association.
		Scu scu = new Scu(cfg, epc.getAET(), timeout, cuids, get ? epc.getStoreService() : null);
		// Every open must be paired with close, as each caller does in finally; otherwise running
		// never empties and the Epc keeps this source marked running.
		running.add(scu);
		epc.setRunning(this, true);
		return scu;
	}

	private void close(Scu scu) {
		scu.close();
		running.remove(scu);
		// The source is reported idle only when its last association closes, so parallel
		// operations keep it marked running.
		if (running.isEmpty()) {
			epc.setRunning(this, false);
		}
	}

	/** C-FIND at level; each match goes to each; stops at the limit */
	private void find(PatientDataLevelType at, Map<Integer, String> keys, Consumer<DatasetReader> each) throws IOException {
		// Patient level uses Patient Root; every other level uses Study Root.
		String cuid = at == PatientDataLevelType.PATIENT ? Scu.PATIENT_FIND : Scu.STUDY_FIND;
		Scu scu = open(false, cuid);
		try {
			// One-element array so the callback can count matches.
			int[] n = { 0 };
			scu.find(cuid, Scu.keys(at.name(), keys), r -> {
				// After a stop the pending match is dropped and the find cancelled.
				if (isStopped()) {
					scu.cancel();
					return;
				}
				each.accept(r);
				// Counts this call's matches only; with limit 50 the 50th match is still passed
				// on, then the find is cancelled.
				if (++n[0] >= limit) {
					scu.cancel();
				}
			});
		} finally {
			close(scu);
		}
	}

	/** searches for the pattern at patient or study level, then below the studies found down to level */
	public void executeQuery(PatternPatient pattern, PatientDataLevelType level) throws IOException {
		setStopped(false);
		// SERIES, IMAGE and ALL start with a study-level find and go deeper afterwards.
		PatientDataLevelType top = level == PatientDataLevelType.PATIENT ? level : PatientDataLevelType.STUDY;
		Map<Integer, String> keys = new TreeMap<Integer, String>(getDefaultKeys(top));
		if (pattern != null) {
			for (Map.Entry<Integer, String> e : pattern.getValues().entrySet()) {
				// At study level every pattern value is sent; at patient level only tags already
				// among the patient default keys, so study attributes never reach a Patient Root
				// find.
				if (top == PatientDataLevelType.STUDY || keys.containsKey(e.getKey())) {
					keys.put(e.getKey(), e.getValue());
				}
			}
		}
		Set<String> studies = new LinkedHashSet<String>();
		find(top, keys, r -> {
			// Matches join the tree under the source's lock, the same lock that searchBelow and
			// arrived use.
			synchronized (this) {
				addChild(r, null);
			}
			// Collected so that afterwards exactly the studies this find returned are picked from
			// the tree, which may hold others from earlier searches.
			studies.add(r.getStringValueForElement(STUDY_UID).trim());
		});
		if (level == PatientDataLevelType.SERIES || level == PatientDataLevelType.IMAGE || level == PatientDataLevelType.ALL) {
			// Studies are searched in tree order; one whose series were searched before is not
			// queried again, though its children still are.
			for (Study s : studies(studies)) {
				searchBelow(s, level, false);
			}
		}
	}

	/** the studies of the tree with these UIDs */
	private List<Study> studies(Set<String> uids) {
		// A null set selects every study of every patient.
		List<Study> l = new ArrayList<Study>();
		for (Patient p : getPatientList()) {
			for (Study s : p.getStudyList()) {
				if (uids == null || uids.contains(s.getStuInsUID())) {
					l.add(s);
				}
			}
		}
		return l;
	}

	public void grantGivenDicomDataSearched(DicomData data, PatientDataLevelType level, boolean isCompleted) {
		// Clears an earlier stop; isCompleted forces a new find on nodes already searched. An
		// IOException is rethrown unchecked because this method's signature declares none.
		setStopped(false);
		try {
			searchBelow(data, level, isCompleted);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** searches below d down to level; a node is searched once unless again */
	private void searchBelow(DicomData d, PatientDataLevelType level, boolean again) throws IOException {
		// The source itself: a complete new query with the last pattern.
		if (d == this) {
			executeQuery(pattern, level);
			return;
		}
		// The level of d's children; instances and other nodes have none, which ends the
		// recursion.
		PatientDataLevelType child = d instanceof Patient ? PatientDataLevelType.STUDY : d instanceof Study
				? PatientDataLevelType.SERIES : d instanceof Serie ? PatientDataLevelType.IMAGE : null;
		PatientDataLevelType to = level == PatientDataLevelType.ALL ? PatientDataLevelType.IMAGE : level;
		// compareTo follows the declaration order of PatientDataLevelType, so this stops when the
		// children lie deeper than requested; ALL is searched as IMAGE.
		if (child == null || child.compareTo(to) > 0) {
			return;
		}
		// add returns false for a node searched before; the find then runs only when again is set.
		if (searched.add(d) || again) {
			// Keys identifying d: the patient keys for its studies, its study UID for its series,
			// study and series UIDs for its instances.
			int mask = child == PatientDataLevelType.STUDY ? PATIENT_KEYS
					: child == PatientDataLevelType.SERIES ? STUDY_KEYS : STUDY_KEYS | SERIES_KEYS;
			Map<Integer, String> keys = new TreeMap<Integer, String>(getDefaultKeys(child));
			if (child != PatientDataLevelType.STUDY) {
				// Attributes of d's own level are dropped from the request; the identifying values
				// go back in on the next line.
				keys.keySet().removeAll(getDefaultKeys(d.getQueryLevel()).keySet());
			}
			keys.putAll(d.createPatternPatient(mask).getValues());
			try {
				find(child, keys, r -> {
					synchronized (this) {
						d.addChild(r, null);
					}
				});
			} catch (IOException e) {
				// Forget the node so a later call searches it again.
				searched.remove(d);
				throw e;
			}
		}
		// Example: level IMAGE on a study finds its series here, then recurses into each series to
		// find its instances; there child equals to and the recursion stops.
		if (child.compareTo(to) < 0) {
			for (Iterator<?> it = d.getChildsIterator(); it.hasNext();) {
				searchBelow((DicomData) it.next(), level, again);
			}
		}
	}

	/** searches the studies of the pattern and retrieves them */
	public void executeRetrieve(PatternPatient pattern) throws IOException {
		setStopped(false);
		Set<String> uids = new LinkedHashSet<String>();
		Map<Integer, String> keys = new TreeMap<Integer, String>(getDefaultKeys(PatientDataLevelType.STUDY));
		if (pattern != null) {
			// Unlike executeQuery, every pattern value is sent, since this find is always at study
			// level.
			keys.putAll(pattern.getValues());
		}
		find(PatientDataLevelType.STUDY, keys, r -> {
			synchronized (this) {
				addChild(r, null);
			}
			uids.add(r.getStringValueForElement(STUDY_UID).trim());
		});
		// Only the studies this find returned are retrieved.
		retrieve(new ArrayList<DicomData>(studies(uids)));
	}

	public void grantGivenDicomDataRetrieved(DicomData data, ThumbsOrFramesMode mode, boolean isCancelled)
			throws IOException, Exception {
		if (isCancelled) {
			return;
		}
		setStopped(false);
		// A frame is retrieved as its instance.
		DicomData d = data instanceof Frame ? ((Frame) data).getInstance() : data;
		List<DicomData> targets = new ArrayList<DicomData>();
		// Thumbnails of a higher node: its instances are searched first, then each thumbnail
		// instance still missing locally is fetched, which for a series is its first instance.
		if (mode == ThumbsOrFramesMode.ThumbsMode && !(d instanceof Instance)) {
			searchBelow(d, PatientDataLevelType.IMAGE, false);
			for (Instance i : d.getInstanceList(mode)) {
				if (!i.isRetrieved()) {
					targets.add(i);
				}
			}
		} else if (d == this || d instanceof Patient) {
			// For the whole source or a patient, whole studies are retrieved, each only when it is
			// not yet complete.
			for (Patient p : d == this ? getPatientList() : Collections.singletonList((Patient) d)) {
				for (Study s : p.getStudyList()) {
					if (!isComplete(s)) {
						targets.add(s);
					}
				}
			}
		} else if (!isComplete(d)) {
			targets.add(d);
		}
		retrieve(targets);
	}

	/** whether there are instances below and all are local */
	private static boolean isComplete(DicomData d) {
		// Complete means at least one instance is known and every one is retrieved; a node with
		// none known counts as incomplete, so it gets fetched.
		List<Instance> l = d.getInstanceList(ThumbsOrFramesMode.FramesMode);
		for (Instance i : l) {
			if (!i.isRetrieved()) {
				return false;
			}
		}
		return !l.isEmpty();
	}

	/**
	 * C-MOVE (to the viewer's AE title) or C-GET of each target at its level; the files join the
	 * tree as they arrive. Instances known before and still missing are reported.
	 * @throws IOException when a retrieval fails
	 */
	private void retrieve(List<DicomData> targets) throws IOException {
		if (targets.isEmpty()) {
			return;
		}
		// Reset only when there is something to retrieve, so an empty call leaves the previous
		// report.
		errors.setLength(0);
		boolean get = cfg.getRetrieveMethod() == RetrieveMethodType.CGET;
		Set<String> uids = ConcurrentHashMap.newKeySet();
		for (DicomData t : targets) {
			// Arrivals are accepted by study UID, so every arriving file of a target's study joins
			// the tree, not only the target's own.
			uids.add(t.getRelatedStudy().getStuInsUID());
		}
		// The Epc tells this listener of each arriving file; it is registered before the requests
		// start and removed in finally.
		DicomFileArrivedListener arrivals = (path, reader, aet) -> {
			if (uids.contains(reader.getStringValueForElement(STUDY_UID).trim())) {
				arrived(reader);
			}
		};
		epc.addDicomFileArrivedListener(arrivals);
		Scu scu = null;
		try {
			scu = open(get, get ? Scu.STUDY_GET : Scu.STUDY_MOVE);
			for (DicomData t : targets) {
				// A stop or a cancelled association skips the remaining targets.
				if (isStopped() || scu.isCancelled()) {
					break;
				}
				// Keys at the target's retrieve level, identifying it without patient keys.
				Dataset keys = Scu.keys(t.getRetrieveLevel().name(), t.createPatternPatient(ALL_KEYS & ~PATIENT_KEYS).getValues());
				// C-MOVE names the viewer's own AE title as destination; C-GET needs none.
				Command rsp = scu.retrieve(keys, get ? null : epc.getAET());
				// Any non-zero status, warnings included, is reported with the Number of Failed
				// Sub-operations (0000,1022), 0 when absent.
				if (rsp.getStatus() != 0) {
					errors.append(t).append(": status ").append(Integer.toHexString(rsp.getStatus())).append(", failed ")
							.append(rsp.getInt(0x00001022, 0)).append('\n');
				}
			}
		} finally {
			if (scu != null) {
				close(scu);
			}
			epc.removeDicomFileArrivedListener(arrivals);
		}
		// After the association closes, instances known under each target that are still not
		// retrieved are listed.
		for (DicomData t : targets) {
			for (Instance i : t.getInstanceList(ThumbsOrFramesMode.FramesMode)) {
				if (!i.isRetrieved()) {
					errors.append(i.getSOPInsUID()).append(" not retrieved\n");
				}
			}
		}
		if (errors.length() > 0) {
			log.warn(getName() + ": " + errors);
		}
	}

	/** a retrieved file: into the tree, and the listeners told */
	private void arrived(DatasetReader reader) {
		// Same lock as the C-FIND callbacks use.
		synchronized (this) {
			addChild(reader, null);
		}
		String study = reader.getStringValueForElement(STUDY_UID).trim();
		String series = reader.getStringValueForElement(SERIES_UID).trim();
		String sop = reader.getStringValueForElement(SOP_UID).trim();
		// Each listener gets the trimmed UIDs after the file has joined the tree.
		for (AddFileListener l : addFileListeners) {
			l.onAddFile(study, series, sop);
		}
	}

	/** C-STORE of a data set to the PACS */
	public void executeStore(Dataset dataset) throws IOException, InterruptedException {
		// The association is negotiated for the data set's own SOP class.
		Scu scu = open(false, dataset.getString(SOP_CLASS));
		try {
			scu.store(dataset);
		} finally {
			close(scu);
		}
	}

	/** cancels what runs; null when nothing did */
	public String stopGracefully() {
		// Unlike Source.stopGracefully this always sets the flag, and returns the name only when
		// there were associations to cancel.
		setStopped(true);
		if (running.isEmpty()) {
			return null;
		}
		for (Scu s : running) {
			s.cancel();
		}
		return getName();
	}

	public int getType() {
		return Types.QuerySource;
	}

	public PatientDataLevelType getRequestedSearchLevel() {
		// STUDY when the configuration sets no search level.
		return cfg.getSearchLevel() == null ? PatientDataLevelType.STUDY : cfg.getSearchLevel();
	}

	public boolean isSearchable() {
		return cfg.getAccessMode() != AccessModeType.OFF;
	}

	public String getRetrieveExceptionMassages() {
		return errors.toString();
	}

	public StuIdLocationType getStuIdLocation() {
		// The study ID when the configuration does not say where the study id is kept.
		return cfg.getStuIdLocation() == null ? StuIdLocationType.STUDY_ID : cfg.getStuIdLocation();
	}

	public Patient createPatient(DatasetReader reader) {
		return new QueryPatient(this, reader);
	}
}

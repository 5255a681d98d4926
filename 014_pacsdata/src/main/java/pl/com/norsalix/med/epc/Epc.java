package pl.com.norsalix.med.epc;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.dcm4che.net.AcceptorPolicy;
import org.dcm4che.net.AssociationFactory;
import org.dcm4che.net.DcmServiceBase;
import org.dcm4che.net.DcmServiceRegistry;
import org.dcm4che.server.Server;

import pl.com.norsalix.exhibeon.configuration.jaxb.AccessModeType;
import pl.com.norsalix.exhibeon.configuration.jaxb.DicomServerConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.MachineConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.PacsConfigType;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.epc.cstore_listener.DicomFileArrivedListener;
import pl.com.norsalix.med.pacsData.Query.QueryPack;
import pl.com.norsalix.med.pacsData.Query.QuerySource;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;
import pl.com.norsalix.med.pacsData.utilities.FilePathGenerator;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

/**
 * The viewer's DICOM network engine: the C-STORE SCP listening on the configured AE title and
 * port, writing into the receive directory, and the query sources of the configured PACS.
 */
public class Epc implements StoppableRunnable {
	private static Logger log = Logger.getLogger(Epc.class.getName());
	private static volatile boolean dontCheckLock;

	private final DicomServerConfig cfg;
	private final String aet;
	private final StoreService storeService = new StoreService(this);
	private final List<DicomFileArrivedListener> listeners = new CopyOnWriteArrayList<DicomFileArrivedListener>();
	private final List<QuerySource> running = new CopyOnWriteArrayList<QuerySource>();
	private Server server;
	private FileChannel lockChannel;
	private FileLock lock;

	/**
	 * Checks (and locks) the receive directory and starts listening.
	 * @throws BindException when the port cannot be listened on
	 * @throws FilePathGenerator.InvalidServerTempDirException when the receive directory cannot be used
	 *         or another viewer uses it
	 */
	public Epc(DicomServerConfig cfg, MachineConfig.TempDirSettings tempDirSettings)
			throws BindException, FilePathGenerator.InvalidServerTempDirException {
		this.cfg = cfg;
		this.aet = cfg.getCallingAET();
		FilePathGenerator.configure(tempDirSettings);
		if (!dontCheckLock) {
			lockReceiveDir(FilePathGenerator.getReceiveDir());
		}
		configureTagReader(cfg);
		try {
			start();
		} catch (BindException e) {
			unlock();
			throw e;
		}
	}

	/** whether the receive directory may be shared with another running viewer */
	public static void setDontCheckLock(boolean dontCheck) {
		dontCheckLock = dontCheck;
	}

	/** takes the attribute reading rules of the configuration */
	public static void configureTagReader(DicomServerConfig cfg) {
		List<String> ignored = DicomTagReader.getIgnoredModalitiesType().getIgnoredModality();
		ignored.clear();
		if (cfg.getIgnoredModalities() != null) {
			ignored.addAll(cfg.getIgnoredModalities().getIgnoredModality());
		}
		DicomTagReader.configureTagsWithRequiredValue(cfg.getTagsWithRequiredValue());
	}

	private void lockReceiveDir(File dir) throws FilePathGenerator.InvalidServerTempDirException {
		try {
			lockChannel = FileChannel.open(new File(dir, ".lock").toPath(), StandardOpenOption.CREATE,
					StandardOpenOption.WRITE);
			lock = lockChannel.tryLock();
		} catch (IOException | OverlappingFileLockException e) {
			lock = null;
		}
		if (lock == null) {
			unlock();
			throw new FilePathGenerator.InvalidServerTempDirException("in use: " + dir.getAbsolutePath());
		}
	}

	private void unlock() {
		try {
			if (lock != null) {
				lock.release();
			}
			if (lockChannel != null) {
				lockChannel.close();
			}
		} catch (IOException e) {
			log.warn(e.toString());
		}
		lock = null;
		lockChannel = null;
	}

	/** starts the storage SCP: any storage SOP class, called by the own AE title */
	private synchronized void start() throws BindException {
		AssociationFactory af = AssociationFactory.getInstance();
		AcceptorPolicy policy = af.newAcceptorPolicy();
		policy.setCalledAETs(new String[] { aet });
		policy.putPresContext(null, StoreService.TS);
		DcmServiceRegistry services = af.newDcmServiceRegistry();
		services.bind(null, storeService);
		Server s = new Server(cfg.getLiseningPort(), policy, services);
		// a listener just stopped (or its last associations) may hold the port a moment longer
		for (int attempt = 1;; attempt++) {
			try {
				s.start();
				break;
			} catch (IOException e) {
				if (!(e instanceof BindException) || attempt == 20) {
					BindException b = new BindException(aet + ":" + cfg.getLiseningPort() + ": " + e.getMessage());
					b.initCause(e);
					throw b;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException x) {
					Thread.currentThread().interrupt();
				}
			}
		}
		server = s;
		log.info("listening as " + aet + " on port " + s.getLocalPort());
	}

	/** (re)starts the listener when it is not running */
	public void run() {
		if (server == null) {
			try {
				start();
			} catch (BindException e) {
				log.error(e.getMessage());
			}
		}
	}

	/** stops the listener and what runs, and frees the receive directory */
	public synchronized void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
		stopGracefully();
		unlock();
	}

	/** cancels the running queries and retrievals; what was stopped, or null */
	public String stopGracefully() {
		List<String> names = new ArrayList<String>();
		for (QuerySource q : running) {
			String s = q.stopGracefully();
			if (s != null) {
				names.add(s);
			}
		}
		return names.isEmpty() ? null : String.join(", ", names);
	}

	/** cancels what runs against the PACS on remoteHost (all when null or empty) */
	public void cancelRetrieve(String remoteHost) {
		for (QuerySource q : running) {
			if (remoteHost == null || remoteHost.length() == 0 || remoteHost.equalsIgnoreCase(q.getConfig().getCalledHost())) {
				q.stopGracefully();
			}
		}
	}

	public QuerySource createQuerySource(PacsConfigTypeValidated pacs) {
		return new QuerySource(this, pacs, -1);
	}

	/** the first configured PACS that is on, or null */
	public QuerySource getDefaultSource() {
		List<PacsConfigType> l = configured();
		return l.isEmpty() ? null : new QuerySource(this, l.get(0), -1);
	}

	private List<PacsConfigType> configured() {
		List<PacsConfigType> l = new ArrayList<PacsConfigType>();
		if (cfg.getSourceConfig() != null) {
			for (PacsConfigType p : cfg.getSourceConfig().getPacsConfig()) {
				if (p.getAccessMode() != AccessModeType.OFF) {
					l.add(p);
				}
			}
		}
		return l;
	}

	/**
	 * Searches every configured PACS (at its search level) for the pattern.
	 * @param user,password not used: associations carry no user identity
	 * @param limit most matches taken from one PACS
	 * @param timeout DIMSE timeout in ms; the configured ones when not positive
	 * @return the sources that answered, with what they found
	 * @throws IOException when no PACS answered
	 */
	public QueryPack queryAllConfiguredQs(PatternPatient pattern, String user, String password, int limit, int timeout)
			throws IOException {
		QueryPack pack = new QueryPack();
		StringBuilder failed = new StringBuilder();
		int answered = 0;
		for (PacsConfigType p : configured()) {
			QuerySource q = new QuerySource(this, p, timeout);
			q.prepareToRun(pattern, QuerySource.SourceState.SEARCH, limit, null, q.getRequestedSearchLevel());
			try {
				q.executeQuery(pattern, q.getRequestedSearchLevel());
				pack.addSource(q);
				answered++;
			} catch (IOException e) {
				log.warn(q.getName() + ": " + e.getMessage());
				failed.append(failed.length() > 0 ? "; " : "").append(e.getMessage());
			}
		}
		if (answered == 0 && failed.length() > 0) {
			throw new IOException(failed.toString());
		}
		return pack;
	}

	public void addDicomFileArrivedListener(DicomFileArrivedListener l) {
		listeners.add(l);
	}

	public void removeDicomFileArrivedListener(DicomFileArrivedListener l) {
		listeners.remove(l);
	}

	/** the own AE title: called by PACS, destination of C-MOVE */
	public String getAET() {
		return aet;
	}

	/** the service that stores C-STORE requests (of the listener and of C-GET) */
	public DcmServiceBase getStoreService() {
		return storeService;
	}

	/** a query source starts or ends network work */
	public void setRunning(QuerySource q, boolean isRunning) {
		if (isRunning) {
			if (!running.contains(q)) {
				running.add(q);
			}
		} else {
			running.remove(q);
		}
	}

	/** a stored file: tells the listeners */
	void fileArrived(String path, DatasetReader reader, String callingAET) {
		for (DicomFileArrivedListener l : listeners) {
			try {
				l.dicomFileArrived(path, reader, callingAET);
			} catch (RuntimeException e) {
				log.error("listener: " + e, e);
			}
		}
	}
}

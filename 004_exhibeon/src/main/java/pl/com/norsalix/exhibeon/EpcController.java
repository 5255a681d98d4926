/*
 * Holds one lazily created Epc and one DICOM image writer as static state, and offers static
 * wrappers that forward querying, retrieve cancellation, listener registration and stopping to
 * that Epc. The first wrapper call builds the Epc through initEpc unless the public shutdown flag
 * is already set; after that flag is set, no new Epc or writer is created. When the configuration
 * asks for it, files received by C-STORE are collected and, after one quiet second, loaded as one
 * source and opened in a mammography load task.
 */
package pl.com.norsalix.exhibeon;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.charset.Charset;
import java.util.Vector;

import javax.swing.Timer;

import org.apache.log4j.Logger;
import org.dcm4che.data.DcmObjectFactory;
import org.dcm4che.net.AssociationFactory;
import org.dcm4che.net.DcmServiceBase;

import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.exhibeon.user.User;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.dicomReader.utils.CharsetHolder;
import pl.com.norsalix.med.epc.Epc;
import pl.com.norsalix.med.epc.PacsConfigTypeValidated;
import pl.com.norsalix.med.epc.cstore_listener.DicomFileArrivedListener;
import pl.com.norsalix.med.pacsData.Query.QueryPack;
import pl.com.norsalix.med.pacsData.Query.QuerySource;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;
import pl.com.norsalix.med.pacsData.utilities.FilePathGenerator;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class EpcController extends DcmServiceBase {
    /**
     * Assigned only by initEpc; it stays null in offline mode or when construction throws one of
     * the exceptions caught there.
     */
    private static Epc epc;
    private static Logger log = Logger.getLogger(EpcController.class);
    public static final String serviceName = decode("");
    public static final DcmObjectFactory objectFactory;
    public static final AssociationFactory associationFactory;
    private static DicomImageWriter driver;
    /**
     * Once true, getEpc, getDriver and initEpc stop creating objects and return or keep whatever
     * already exists, which may be null.
     */
    public static boolean shutdown = false;

    static {
        objectFactory = objFact;
        associationFactory = fact;
        driver = null;
    }

    // XOR-decodes a string constant with a five-character rotating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Reads the field again after initEpc because initEpc replaces it as a side effect rather than
     * returning it.
     */
    private static Epc getEpc() {
    	Epc intance;
		intance = epc;
		if (shutdown) return intance;

		if (intance == null) {
    		initEpc();
    	}
		intance = epc;
    	
    	return intance;
    }
    
    
    public static void cancelRetrieve2(String remoteHost) {
        log.info(decode("") + remoteHost);
        getEpc().cancelRetrieve(remoteHost);
    }
    
    /**
     * Builds the writer once from the configured driver resource and caches it; any failure is
     * logged and rethrown as a new IOException that does not carry the original as its cause.
     */
    public static DicomImageWriter getDriver() throws IOException {
        try {
        	if (shutdown)  return driver;
        	if (driver == null) {
                String driverPath = decode("");
                driver = new DicomImageWriter(ResourceLoader2.openResource(NameType.DICOMIZE_DRIVER, driverPath), driverPath);
            }
        	return driver;
        }
        catch (Exception e) {
            log.error(decode("") + e.toString());
            throw new IOException(decode(""));
        }
         
    }

    public static void initEpc() {
    	// The charset is applied before the shutdown check, so it is set even during shutdown; a
    	// charset that cannot be parsed is passed on as null.
    	CharsetHolder.setCharset(parseCharset(AppConfig2.getConfig().getCharset()));
    	if (shutdown) return;
        if (!Config.isOffline()) {
        	if (shutdown) return;
        	// The old instance is stopped before the new one, whose construction can throw
        	// BindException, is created.
        	if (epc != null) {
        		epc.stop();
        	}
            TempDirPreparer.prepare(Config.getPluginMenu());
            Epc newEpc;
            try {
                newEpc = new Epc(AppConfig2.getConfig(), MachineConfigHolder.getMachineConfig().getTempDirSettings());
                epc = newEpc;
                // Boolean.TRUE.equals treats a null setting as false, so the batching listener is
                // added only when the option is explicitly true.
                if (Boolean.TRUE.equals(AppConfig2.getConfig().isLoadDicomAfterCStore()))
                    newEpc.addDicomFileArrivedListener(EpcController::fileArrived);
                DicomTagReader.configureTagsWithRequiredValue(AppConfig2.getConfig().getTagsWithRequiredValue());
            }
            catch (BindException e) {
                log.error(decode("") + e.toString() + "");
                AppUtilities.errorLogger.info(decode("") + e.getMessage() + "");
            }
            catch (FilePathGenerator.InvalidServerTempDirException e2) {
                log.info(decode("") + e2.getMessage());
                AppUtilities.errorLogger.warn(decode("") + e2.getMessage() + "");
            }
            // Also reached after either caught exception, so handlers start even when no new Epc
            // was created.
            HandlerManager.start(AppConfig2.getConfig().getHandlerManager());
            return;
        }
        // In offline mode no Epc is built; only the tag reader is configured from the same config.
        Epc.configureTagReader(AppConfig2.getConfig());
    }

    /** Files received by C-STORE, opened together once a second passes without another. */
    private static final Vector<File> arrived = new Vector<File>();
    private static String arrivedFrom;
    /**
     * A Swing timer, so openArrived runs on the event dispatch thread.
     */
    private static final Timer opener = new Timer(1000, e -> openArrived());

    /**
     * Each arrival restarts the one-shot timer, which batches a burst: files at 0, 0.4 and 0.9 s
     * open together at 1.9 s. Only the last caller's AET is kept for the whole batch.
     */
    private static void fileArrived(String path, DatasetReader reader, String callingAet) {
        arrived.add(new File(path));
        arrivedFrom = callingAet;
        opener.setRepeats(false);
        opener.restart();
    }

    private static void openArrived() {
        File[] files;
        // Locking the Vector's own monitor makes the snapshot and the clear atomic against
        // concurrent add calls, so no file is lost between them.
        synchronized (arrived) {
            files = arrived.toArray(new File[0]);
            arrived.clear();
        }
        // A null source means nothing could be loaded; otherwise the first instance is opened
        // synchronously on this thread.
        Source source = new SourceLoader().loadFiles(files, arrivedFrom);
        if (source != null)
            new MammographyLoadTask(source.getFirstInstance(), 0).run();
    }

    public static void stopEpc() {
        getEpc().stop();
    }

    
    public static String getDicomReceiveDir() {
        return MachineConfigHolder.getMachineConfig().getTempDirSettings().getDicomReceiveDirName();
    }
    
    public static String getCallingAet() {
        return AppConfig2.getConfig().getCallingAET();
    }
    
    public static int getListeningPort() {
        return AppConfig2.getConfig().getLiseningPort();
    }

    public static Charset getCharset2() {
        return CharsetHolder.getCharset();
    }

    /**
     * Any Throwable, not only an unknown name, is logged and turned into null.
     */
    private static Charset parseCharset(String charsetStr) {
        try {
            return AppUtilities.getCharset(charsetStr);
        }
        catch (Throwable e) {
            log.info(decode("") + e.getMessage());
            return null;
        }
    }
    
    public static QuerySource createQuerySource2(PacsConfigTypeValidated patientRoot) {
        return getEpc().createQuerySource(patientRoot);
    }

    public static QuerySource getDefaultQuerySource() {
        return getEpc().getDefaultSource();
    }

    /**
     * Uses the current remote user's login and password when a user exists, otherwise queries with
     * null credentials; an IOException is logged and reported as a null result.
     */
    public static QueryPack queryAllConfigured(PatternPatient example) {
        try {
            User remoteUser = Config.getEventListener().getUser();
            String user = null;
            String pass = null;
            if (shutdown) {
               user = remoteUser.getLogin();
               pass = remoteUser.getPassword();
               }
            else 
            if (remoteUser != null) {
                user = remoteUser.getLogin();
                pass = remoteUser.getPassword();
            }
            return getEpc().queryAllConfiguredQs(example, user, pass, Integer.MAX_VALUE, -1);
        }
        catch (IOException e) {
            log.error(decode("") + e.toString());
            return null;
        }
    }

    public static String generatePathForStudy(DatasetReader dr, String id) throws IOException {
        return FilePathGenerator.generatePathForStudy(dr, id);
    }
    
    /**
     * Triggers lazy initialisation like the other wrappers and returns the Epc itself.
     */
    public static StoppableRunnable asStoppableRunnable() {
        return getEpc();
    }

    /**
     * Registering or removing a listener also creates the Epc if none exists yet.
     */
    public static void addArrivedListener(DicomFileArrivedListener dicomFileArrivedListener) {
        getEpc().addDicomFileArrivedListener(dicomFileArrivedListener);
    }

    public static void removeArrivedListener(DicomFileArrivedListener dicomFileArrivedListener) {
        getEpc().removeDicomFileArrivedListener(dicomFileArrivedListener);
    }

}

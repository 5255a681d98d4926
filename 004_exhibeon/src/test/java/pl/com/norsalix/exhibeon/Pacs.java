/*
 * Sets up, once per JVM, a local dcmqrscp archive holding two images of one study and makes it the
 * running viewer's only PACS. start() writes the images with dump2dcm and sends them with
 * storescu. It then points the viewer at a second free port that the archive's host table names,
 * so retrieved files come back by C-STORE. Each stored file the viewer reports is recorded in
 * arrived, which arrivedOf counts; await polls such conditions and holds searches a loaded tree
 * for a study.
 */
package pl.com.norsalix.exhibeon;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import pl.com.norsalix.exhibeon.configuration.jaxb.AccessModeType;
import pl.com.norsalix.exhibeon.configuration.jaxb.DicomServerConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.PacsConfigType;
import pl.com.norsalix.med.epc.PacsConfigTypeValidated;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Study;

/**
 * The started viewer configured with one PACS, dcmtk's dcmqrscp on 127.0.0.1 holding study STUDY (DOE^JOHN, two
 * images); started once per test JVM, stopped at its end.
 */
public class Pacs {
	public static final String STUDY = "1.2.826.0.1.3680043.2.1143.88.1";
	/**
	 * Set by the first start(); a non-null dir marks the setup as done.
	 */
	public static File dir, receive;
	public static int port, viewerPort;
	/** "study UID|path" of each file the viewer's C-STORE SCP stored. */
	public static final Set<String> arrived = ConcurrentHashMap.newKeySet();
	private static Process pacs;

	/** An 8 bit 2x2 image nr of study uid. */
	public static File image(String uid, int nr) throws Exception {
		File txt = new File(dir, nr + ".txt"), dcm = new File(dir, uid + "." + nr + ".dcm");
		Files.writeString(txt.toPath(), String.join("\n", "(0008,0016) UI [1.2.840.10008.5.1.4.1.1.7]",
				"(0008,0018) UI [" + uid + ".1." + nr + "]", "(0008,0020) DA [20200102]", "(0008,0060) CS [OT]",
				"(0010,0010) PN [DOE^JOHN]", "(0010,0020) LO [PID1]", "(0020,000d) UI [" + uid + "]",
				"(0020,000e) UI [" + uid + ".1]", "(0020,0011) IS [1]", "(0020,0013) IS [" + nr + "]",
				"(0028,0002) US 1", "(0028,0004) CS [MONOCHROME2]", "(0028,0010) US 2", "(0028,0011) US 2",
				"(0028,0100) US 8", "(0028,0101) US 8", "(0028,0102) US 7", "(0028,0103) US 0",
				"(7fe0,0010) OB 00\\40\\80\\ff", ""));
		Hosts.run(dir, "dump2dcm", "+te", txt.getPath(), dcm.getPath());
		return dcm;
	}

	public static PacsConfigType at(int port) {
		// The AE title PACS matches the AETable entry in dcmqrscp.cfg and the -aec given to
		// storescu.
		return new PacsConfigTypeValidated("PACS", "127.0.0.1", "pacs", port, AccessModeType.ON, 2000, 2000, 5000)
				.toJaxbPacsConfig();
	}

	public static synchronized void start() throws Exception {
		Hosts.need("dcmqrscp", "storescu", "dump2dcm");
		Viewer.start();
		// Later calls return here; synchronized keeps two concurrent first calls from both
		// building the archive.
		if (dir != null)
			return;
		dir = Files.createTempDirectory("pacs").toFile();
		File db = new File(dir, "db");
		db.mkdir();
		receive = new File(dir, "receive");
		port = Hosts.freePort();
		viewerPort = Hosts.freePort();
		// The HostTable entry names the viewer as VIEWER at viewerPort, which the calling AET and
		// listening port set below must match, so the archive can send retrieved images to it.
		Files.writeString(new File(dir, "dcmqrscp.cfg").toPath(), String.join("\n", "NetworkTCPPort = " + port,
				"MaxPDUSize = 16384", "MaxAssociations = 16", "HostTable BEGIN",
				"viewer = (VIEWER, 127.0.0.1, " + viewerPort + ")", "HostTable END", "VendorTable BEGIN",
				"VendorTable END", "AETable BEGIN", "PACS " + db + " RW (20, 64mb) ANY", "AETable END", ""));
		pacs = Hosts.start(port, dir, "dcmqrscp", "-c", "dcmqrscp.cfg");
		Hosts.run(dir, "storescu", "-aec", "PACS", "127.0.0.1", "" + port, image(STUDY, 1).getPath(),
				image(STUDY, 2).getPath());

		DicomServerConfig cfg = AppConfig2.getInstance();
		cfg.setCallingAET("VIEWER");
		cfg.setLiseningPort(viewerPort);
		cfg.setLoadDicomAfterCStore(true);
		cfg.setSourceConfig(new DicomServerConfig.SourceConfig());
		cfg.getSourceConfig().getPacsConfig().add(at(port));
		MachineConfigHolder.getMachineConfig().getTempDirSettings().setDicomReceiveDirName(receive.getPath() + "/");
		EpcController.initEpc();
		// The study uid is trimmed because DICOM pads odd-length values to even length; the entry
		// takes the "uid|path" form arrivedOf looks for.
		EpcController.addArrivedListener((path, reader, aet) -> arrived
				.add(reader.getStringValueForElement(0x0020000D).trim() + "|" + path));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			pacs.destroy();
			Hosts.deleteTree(dir);
		}));
	}

	public static long arrivedOf(String studyUid) {
		return arrived.stream().filter(s -> s.startsWith(studyUid + "|")).count();
	}

	/** Whether d or a child of it is the study uid. */
	public static boolean holds(DicomData d, String uid) {
		if (d instanceof Study && uid.equals(((Study) d).getStuInsUID()))
			return true;
		for (Iterator<?> i = d.getChildsIterator(); i.hasNext();)
			if (holds((DicomData) i.next(), uid))
				return true;
		return false;
	}

	public static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times, 100 ms apart, about 30 s; the condition is checked once more for
		// the assertion, so one met during the last wait still passes.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
		org.junit.Assert.assertTrue(what, done.getAsBoolean());
	}
}

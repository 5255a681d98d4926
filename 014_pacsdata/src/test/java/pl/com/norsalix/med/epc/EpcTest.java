/*
 * Runs the Epc network engine against a real dcmqrscp process from dcmtk, which serves as the PACS
 * on a free local port. startPacs writes a dcmqrscp configuration, starts the process, waits for
 * its port and stores two images built with dump2dcm through storescu. Before each test a fresh
 * Epc gets its own receive directory inside the shared temporary directory, and after each test
 * that Epc is stopped. stopPacs kills the process and deletes the whole tree. When any of the
 * three tools is not on PATH, Assume skips the class instead of failing it.
 */
package pl.com.norsalix.med.epc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.com.norsalix.exhibeon.configuration.jaxb.AccessModeType;
import pl.com.norsalix.exhibeon.configuration.jaxb.DicomServerConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.MachineConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.PacsConfigType;
import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;
import pl.com.norsalix.exhibeon.configuration.jaxb.RetrieveMethodType;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Patient;
import pl.com.norsalix.med.pacsData.Serie;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.Study;
import pl.com.norsalix.med.pacsData.Query.QueryPack;
import pl.com.norsalix.med.pacsData.Query.QuerySource;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/**
 * The network engine against dcmtk's dcmqrscp on 127.0.0.1: search, C-MOVE, C-GET, a PACS
 * that does not answer.
 */
public class EpcTest {
	/**
	 * Instance UIDs are SERIES + "." + nr, so the two stored images are SERIES.1 and SERIES.2.
	 */
	private static final String STUDY = "1.2.826.0.1.3680043.2.1143.77.1", SERIES = STUDY + ".1";
	/**
	 * files holds the generated .txt and .dcm images and sits beside the PACS database directory
	 * db under dir.
	 */
	private static File dir, files;
	private static Process pacs;
	private static int pacsPort, viewerPort;
	private Epc epc;
	private File receive;

	/**
	 * Only the exact file name is checked in each PATH entry, and no extension is appended.
	 */
	private static boolean onPath(String tool) {
		for (String p : System.getenv("PATH").split(File.pathSeparator)) {
			if (new File(p, tool).canExecute()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Binding to port 0 lets the OS pick a free port; the socket is closed so the port can be
	 * handed on.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static void run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so a chatty tool cannot block on a full
		// pipe; the output then goes into the failure message.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(String.join(" ", cmd) + ": " + out, p.waitFor(20, TimeUnit.SECONDS) && p.exitValue() == 0);
	}

	/** an 8 bit 2x2 secondary capture image of DOE^JOHN */
	private static File image(int nr) throws Exception {
		// The .txt file is in dump2dcm's text dump format; series number 3 and instance number nr
		// are the values the search test later checks.
		File txt = new File(files, nr + ".txt"), dcm = new File(files, nr + ".dcm");
		Files.write(txt.toPath(), String.join("\n", "(0008,0016) UI [1.2.840.10008.5.1.4.1.1.7]",
				"(0008,0018) UI [" + SERIES + "." + nr + "]", "(0008,0020) DA [20200102]", "(0008,0030) TM [101010]",
				"(0008,0050) SH [ACC1]", "(0008,0060) CS [OT]", "(0008,1030) LO [Test study]",
				"(0010,0010) PN [DOE^JOHN]", "(0010,0020) LO [PID1]", "(0010,0030) DA [19700101]",
				"(0010,0040) CS [M]", "(0020,000d) UI [" + STUDY + "]", "(0020,000e) UI [" + SERIES + "]",
				"(0020,0010) SH [S1]", "(0020,0011) IS [3]", "(0020,0013) IS [" + nr + "]", "(0028,0002) US 1",
				"(0028,0004) CS [MONOCHROME2]", "(0028,0010) US 2", "(0028,0011) US 2", "(0028,0100) US 8",
				"(0028,0101) US 8", "(0028,0102) US 7", "(0028,0103) US 0", "(7fe0,0010) OB 00\\40\\80\\ff", "")
				.getBytes());
		run("dump2dcm", "+te", txt.getPath(), dcm.getPath());
		return dcm;
	}

	private static void waitForPort(int port) throws Exception {
		// The loop makes up to 100 connection attempts 50 ms apart, so it waits about five seconds
		// plus connect times before failing.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException e) {
				Thread.sleep(50);
			}
		}
		fail("dcmqrscp does not listen");
	}

	@BeforeClass
	public static void startPacs() throws Exception {
		// Without dcmtk the whole class is reported as skipped rather than failed.
		Assume.assumeTrue(onPath("dcmqrscp") && onPath("storescu") && onPath("dump2dcm"));
		dir = Files.createTempDirectory("epc").toFile();
		files = new File(dir, "files");
		File db = new File(dir, "db");
		files.mkdirs();
		db.mkdirs();
		pacsPort = freePort();
		viewerPort = freePort();
		File cfg = new File(dir, "dcmqrscp.cfg");
		Files.write(cfg.toPath(), String.join("\n", "NetworkTCPPort = " + pacsPort, "MaxPDUSize = 16384",
				"MaxAssociations = 16", "HostTable BEGIN", "viewer = (VIEWER, 127.0.0.1, " + viewerPort + ")",
				"HostTable END", "VendorTable BEGIN", "VendorTable END", "AETable BEGIN",
				"PACS " + db.getAbsolutePath() + " RW (20, 64mb) ANY", "AETable END", "").getBytes());
		pacs = new ProcessBuilder("dcmqrscp", "-c", cfg.getPath()).redirectErrorStream(true)
				.redirectOutput(new File(dir, "dcmqrscp.log")).start();
		waitForPort(pacsPort);
		// The images are built first, as arguments, then sent in one association from STORESCU to
		// AE PACS.
		run("storescu", "-aet", "STORESCU", "-aec", "PACS", "127.0.0.1", "" + pacsPort, image(1).getPath(),
				image(2).getPath());
	}

	@AfterClass
	public static void stopPacs() throws Exception {
		// Both fields can still be null when startPacs stopped early through Assume or a failure,
		// because @AfterClass runs anyway.
		if (pacs != null) {
			pacs.destroy();
			pacs.waitFor(5, TimeUnit.SECONDS);
		}
		if (dir != null) {
			try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(dir.toPath())) {
				// Reverse order puts every child path before its parent, so each directory is
				// already empty when it is deleted.
				all.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	private static PacsConfigType pacsAt(int port) {
		// The AE title PACS must match the AETable entry in the dcmqrscp configuration.
		return new PacsConfigTypeValidated("PACS", "127.0.0.1", "pacs", port, AccessModeType.ON, 2000, 2000, 3000);
	}

	@Before
	public void startEpc() throws Exception {
		// Placing the receive directory inside dir lets stopPacs remove it together with
		// everything else.
		receive = Files.createTempDirectory(dir.toPath(), "rcv").toFile();
		epc = new Epc(config(pacsAt(pacsPort)), tempDir(receive));
	}

	@After
	public void stopEpc() {
		if (epc != null) {
			epc.stop();
		}
	}

	private static DicomServerConfig config(PacsConfigType pacs) {
		DicomServerConfig c = new DicomServerConfig();
		c.setCallingAET("VIEWER");
		// This must be viewerPort, because dcmqrscp sends C-MOVE results to the address in its
		// HostTable.
		c.setLiseningPort(viewerPort);
		c.setSourceConfig(new DicomServerConfig.SourceConfig());
		c.getSourceConfig().getPacsConfig().add(pacs);
		return c;
	}

	private static MachineConfig.TempDirSettings tempDir(File receive) {
		MachineConfig.TempDirSettings t = new MachineConfig.TempDirSettings();
		t.setDicomReceiveDirName(receive.getPath());
		// The extension is given without a dot; FilePathGenerator adds the dot.
		t.setDicomFileExtension("dcm");
		return t;
	}

	private static PatternPatient name(String pattern) {
		Hashtable<Integer, String> h = new Hashtable<Integer, String>();
		// 0x00100010 is the DICOM Patient's Name tag; the pattern may hold wildcards such as
		// "DOE*".
		h.put(0x00100010, pattern);
		return new PatternPatient(h);
	}

	/**
	 * Asserts exactly one patient and one study with the values written by image(), then returns
	 * that study.
	 */
	private static Study onlyStudy(Source s) {
		List<Patient> patients = s.getPatientList();
		assertEquals(1, patients.size());
		assertEquals("PID1", patients.get(0).getPatIDString());
		assertEquals("DOE^JOHN", patients.get(0).getPatName());
		List<Study> studies = patients.get(0).getStudyList();
		assertEquals(1, studies.size());
		assertEquals(STUDY, studies.get(0).getStuInsUID());
		return studies.get(0);
	}

	@Test
	public void nameSearchFindsPatientStudyAndSeries() throws Exception {
		QuerySource qs = epc.getDefaultSource();
		// The search goes down to series level, so the study already has its series child once run
		// returns.
		qs.prepareToRun(name("DOE*"), Source.SourceState.SEARCH, 100, null, PatientDataLevelType.SERIES);
		qs.run();
		assertEquals("", qs.getRetrieveExceptionMassages());
		Study study = onlyStudy(qs);
		assertEquals(1, study.getChildsSize());
		Serie serie = (Serie) study.getFirstChild();
		assertEquals(SERIES, serie.getSerInsUID());
		assertEquals(3, serie.getSerNR());
		// A name that matches nothing still gives a pack, but one with an empty study list.
		QueryPack none = epc.queryAllConfiguredQs(name("SMITH*"), null, null, 100, -1);
		assertEquals(0, none.getStudyList().size());
	}

	@Test
	public void studyRetrievedByCMoveArrives() throws Exception {
		List<String> arrived = Collections.synchronizedList(new ArrayList<String>());
		// Each received file's path is recorded; the list is synchronized because files arrive on
		// the receiving side.
		epc.addDicomFileArrivedListener((path, reader, aet) -> arrived.add(path));
		QueryPack pack = epc.queryAllConfiguredQs(name("DOE^JOHN"), null, null, 100, -1);
		Study study = onlyStudy((Source) pack.getFirstChild());
		// Both files are expected to have arrived by the time grantRetrieved returns, with no wait
		// in between.
		study.grantRetrieved(ThumbsOrFramesMode.FramesMode);
		assertEquals(2, arrived.size());
		List<Instance> instances = study.getInstanceList(ThumbsOrFramesMode.FramesMode);
		assertEquals(2, instances.size());
		for (Instance i : instances) {
			assertTrue(i.isRetrieved());
			assertTrue(i.getFilePath().startsWith(receive.getPath()));
			assertTrue(arrived.contains(i.getFilePath()));
		}
	}

	@Test
	public void seriesRetrievedByCGetArrives() throws Exception {
		PacsConfigType get = pacsAt(pacsPort);
		// With C-GET the images come back on the same association, so viewerPort and the HostTable
		// play no part.
		get.setRetrieveMethod(RetrieveMethodType.CGET);
		QuerySource qs = epc.createQuerySource(new PacsConfigTypeValidated(get));
		qs.prepareToRun(name("DOE*"), Source.SourceState.SEARCH, 100, null, PatientDataLevelType.SERIES);
		qs.run();
		Serie serie = (Serie) onlyStudy(qs).getFirstChild();
		serie.grantRetrieved(ThumbsOrFramesMode.FramesMode);
		assertEquals(2, serie.getChildsSize());
		assertEquals("", qs.getRetrieveExceptionMassages());
		for (Instance i : serie.getInstanceList(ThumbsOrFramesMode.FramesMode)) {
			assertTrue(i.isRetrieved());
		}
	}

	@Test
	public void silentPacsEndsSearchWithError() throws Exception {
		// The silent server accepts connections and never answers; held keeps the accepted sockets
		// referenced so they stay open.
		try (ServerSocket silent = new ServerSocket(0)) {
			List<Socket> held = new ArrayList<Socket>();
			Thread t = new Thread(() -> {
				try {
					// The loop ends with an IOException once try-with-resources closes silent.
					while (true) {
						held.add(silent.accept());
					}
				} catch (IOException e) {
					// closed
				}
			});
			// As a daemon, the thread cannot keep the JVM alive.
			t.setDaemon(true);
			t.start();
			// The Epc from startEpc is stopped first, because a second Epc on the same receive
			// directory is refused, as the last test shows.
			epc.stop();
			epc = new Epc(config(pacsAt(silent.getLocalPort())), tempDir(receive));
			long start = System.currentTimeMillis();
			try {
				epc.queryAllConfiguredQs(name("DOE*"), null, null, 100, -1);
				fail("no error");
			} catch (IOException e) {
				assertNotNull(e.getMessage());
			}
			// The configured timeouts must end the search well under 15 seconds.
			assertTrue(System.currentTimeMillis() - start < 15000);
		}
	}

	@Test
	public void receiveDirectoryOfRunningViewerIsRefused() throws Exception {
		try {
			// The Epc from startEpc still holds receive, so this second one must throw, and its
			// message must name that directory.
			new Epc(config(pacsAt(pacsPort)), tempDir(receive));
			fail("second viewer accepted");
		} catch (pl.com.norsalix.med.pacsData.utilities.FilePathGenerator.InvalidServerTempDirException e) {
			assertTrue(e.getMessage().contains(receive.getName()));
		}
	}
}

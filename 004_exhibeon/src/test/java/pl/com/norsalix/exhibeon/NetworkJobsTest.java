/*
 * Runs the viewer's search, retrieve, receive and command paths against the test PACS started once
 * for the class. Each test waits on shared state until the expected studies or images show up.
 * Search results land in the RootDicomData tree, and arriving images are counted through
 * Pacs.arrived, which tests clear first so only their own retrieval counts. The command tests
 * start a TCP listener or an HTTP server on a free port and check both an accepted and a rejected
 * request.
 */
package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.com.norsalix.exhibeon.Pacs.STUDY;
import static pl.com.norsalix.exhibeon.Pacs.arrived;
import static pl.com.norsalix.exhibeon.Pacs.arrivedOf;
import static pl.com.norsalix.exhibeon.Pacs.await;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.com.norsalix.exhibeon.configuration.jaxb.PacsConfigType;
import pl.com.norsalix.exhibeon.plugins.NetworkTester;
import pl.com.norsalix.exhibeon.plugins.PerformanceTester;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Study;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/** The viewer's network jobs against dcmtk on 127.0.0.1: search, retrieve, receive, command servers, tester. */
public class NetworkJobsTest {
	private static final String PUSHED = "1.2.826.0.1.3680043.2.1143.88.2";

	@BeforeClass
	public static void start() throws Exception {
		Pacs.start();
	}

	/**
	 * Builds a patient pattern holding one tag-value pair, used as the query key.
	 */
	private static PatternPatient name(String value) {
		Hashtable<Integer, String> h = new Hashtable<>();
		h.put(0x00100010, value);
		return new PatternPatient(h);
	}

	@Test
	public void searchPanelShowsWhatThePacsAnswered() throws Exception {
		RootDicomData.getInstance().clearChilds();
		// The form is filled and the search run on the event thread, where Swing components must
		// be used.
		SwingUtilities.invokeAndWait(() -> {
			Config.mainPanel.clearFields();
			Config.mainPanel.getPatientNameField().setText("DOE*");
			Config.mainPanel.runSearch();
		});
		await("study found by the search", () -> Pacs.holds(RootDicomData.getInstance(), STUDY));
	}

	private static long imagesOf(DicomData d, String uid) {
		// Counts the frames-mode instances of every study node with this UID anywhere in the tree,
		// so a study listed twice would be counted twice.
		long n = d instanceof Study && uid.equals(((Study) d).getStuInsUID()) ? d.getInstanceList(ThumbsOrFramesMode.FramesMode).size() : 0;
		for (Iterator<?> i = d.getChildsIterator(); i.hasNext();)
			n += imagesOf((DicomData) i.next(), uid);
		return n;
	}

	private static void push(String uid, int images) throws Exception {
		// storescu sends as MODALITY to the viewer's receiving port, one file per image.
		List<String> cmd = new ArrayList<>(List.of("storescu", "-aet", "MODALITY", "-aec", "VIEWER", "127.0.0.1", "" + Pacs.viewerPort));
		for (int nr = 1; nr <= images; nr++)
			cmd.add(Pacs.image(uid, nr).getPath());
		Hosts.run(Pacs.dir, cmd.toArray(new String[0]));
		await("pushed study loaded with its images", () -> imagesOf(RootDicomData.getInstance(), uid) == images);
	}

	@Test
	public void studiesPushedOneAfterTheOtherAreAllLoaded() throws Exception {
		push(PUSHED, 1);
		push(PUSHED + ".2", 2);
		push(PUSHED, 1); // the same study again is not listed twice
		Thread.sleep(1500); // the batch opens a second after its last file, on the event thread
		// The empty task runs only after queued event-thread work, so the batch has been handled
		// before the counts are read.
		SwingUtilities.invokeAndWait(() -> {});
		// A count of 1 shows the repeated push did not add a second node.
		assertEquals(1, imagesOf(RootDicomData.getInstance(), PUSHED));
		assertEquals(2, imagesOf(RootDicomData.getInstance(), PUSHED + ".2"));
	}

	@Test
	public void searchWithNoPacsAnswering() throws Exception {
		List<PacsConfigType> list = AppConfig2.getInstance().getSourceConfig().getPacsConfig();
		// The first configured PACS is pointed at a free port that nothing listens on. It is
		// restored in finally, so later tests still reach the real one.
		PacsConfigType ok = list.set(0, Pacs.at(Hosts.freePort()));
		try {
			assertNull(EpcController.queryAllConfigured(name("DOE*")));
		} finally {
			list.set(0, ok);
		}
	}

	/**
	 * Sends the request and returns only the first line of the answer.
	 */
	private static String tcp(int port, String request) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
			return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
		}
	}

	@Test
	public void tcpCommandOpensAStudy() throws Exception {
		int port = Hosts.freePort();
		CommandListener listener = new CommandListener(port, 2, false, 5000);
		new StoppableThread(listener).start();
		try {
			Hosts.awaitPort(port, null);
			// Cleared so the count below holds only this retrieval.
			arrived.clear();
			String answer = tcp(port, "0020000D=" + STUDY + "\n\n");
			assertTrue(answer, answer.startsWith("OK"));
			await("study retrieved for the command", () -> arrivedOf(STUDY) == 2);
			assertTrue(tcp(port, "\n").startsWith("ERROR")); // names nothing to open
		} finally {
			listener.shutdown();
		}
	}

	private static int http(int port, String query) throws Exception {
		// Only the status code is read.
		return ((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + query).openConnection()).getResponseCode();
	}

	@Test
	public void httpCommandOpensAStudy() throws Exception {
		int port = Hosts.freePort();
		new JettyCommandServer(port).start(false);
		arrived.clear();
		// A study query gets 200 and starts the retrieve, while an empty query gets 400.
		assertEquals(200, http(port, "?0020000D=" + STUDY));
		await("study retrieved for the command", () -> arrivedOf(STUDY) == 2);
		assertEquals(400, http(port, ""));
	}

	@Test
	public void networkTesterSearchesRetrievesAndSums() throws Exception {
		NetworkTester.initialize();
		arrived.clear();
		assertNotNull(NetworkTester.runPatientQuery("PID1")); // the patient of STUDY
		// The count is checked without waiting, so the patient query retrieves the study's two
		// images before it returns.
		assertEquals(2, arrivedOf(STUDY));
		String machine = PerformanceTester.buildSummary(2, 500, 1, 10, 2);
		// Only two parts of the summary are checked: the ping line and the disk line.
		assertTrue(machine, machine.contains("ping 127.0.0.1: 2/2") && machine.contains("disk: 1 MB"));
	}
}

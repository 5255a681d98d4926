package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import mppsscp.MppsScp;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;

/**
 * The worklist clients: MwlFindClient (C-FIND) against dcmtk's wlmscpfs, MwlQueryClient (MPPS N-CREATE) against
 * the MPPS SCP stand-in. Their SOP classes and transfer syntaxes are hidden (empty) strings, so an SCP refuses
 * their presentation context: these tests check that the refusal, and a missing SCP, are reported.
 */
public class WorklistClientTest {
	private final List<LoggingEvent> errors = new ArrayList<>();
	private final AppenderSkeleton appender = new AppenderSkeleton() {
		@Override
		protected void append(LoggingEvent e) {
			if (e.getLevel().isGreaterOrEqual(Level.WARN))
				errors.add(e);
		}

		@Override
		public void close() {
		}

		@Override
		public boolean requiresLayout() {
			return false;
		}
	};
	private File dir;
	private Process scp;

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("mwlscu").toFile();
		AppUtilities.errorLogger.addAppender(appender);
	}

	@After
	public void tearDown() throws Exception {
		AppUtilities.errorLogger.removeAppender(appender);
		Hosts.stop(scp);
		Hosts.deleteTree(dir);
	}

	/** The client configuration (a driver file found on the class path) for an SCP at port. */
	private static String config(int port, String calledAet) throws Exception {
		File f = new File(new File(WorklistClientTest.class.getResource("/mwlDriver.xml").toURI()).getParentFile(),
				"mwlScu.xml");
		Files.writeString(f.toPath(), "<MwlScuConfig><ScpNode><AETitle>VIEWER</AETitle><calledIp>127.0.0.1</calledIp>"
				+ "<calledPort>" + port + "</calledPort><calledAETitle>" + calledAet + "</calledAETitle>"
				+ "<maxPDULength>16384</maxPDULength><presentationContext>1</presentationContext></ScpNode>"
				+ "<MwlQueryDataset><MwlElement><tag>00100010</tag></MwlElement><MwlElement><tag>00100020</tag>"
				+ "</MwlElement><MwlElement><tag>00400252</tag></MwlElement></MwlQueryDataset></MwlScuConfig>");
		return f.getName();
	}

	@Test
	public void worklistScpRefusesTheQuery() throws Exception {
		Hosts.need("wlmscpfs");
		new File(dir, "WLSCP").mkdir();
		new File(dir, "WLSCP/lockfile").createNewFile();
		int port = Hosts.freePort();
		scp = Hosts.start(port, dir, "wlmscpfs", "-dfp", dir.getPath(), String.valueOf(port));
		new MwlFindClient(config(port, "WLSCP")).run();
		assertTrue(errors.toString(), !errors.isEmpty());
	}

	@Test
	public void noWorklistScpAnswering() throws Exception {
		new MwlFindClient(config(Hosts.freePort(), "WLSCP")).run();
		assertTrue(errors.toString(), !errors.isEmpty());
	}

	@Test
	public void mppsScpRefusesTheCreate() throws Exception {
		MppsScp mpps = new MppsScp();
		int port = mpps.start(0, "MPPS_SCP");
		try {
			new MwlQueryClient(config(port, "MPPS_SCP")).run();
		} finally {
			mpps.stop();
		}
		assertTrue(errors.toString(), errors.stream().anyMatch(e -> e.getLevel() == Level.ERROR));
		assertTrue(mpps.getInstances().isEmpty());
	}
}

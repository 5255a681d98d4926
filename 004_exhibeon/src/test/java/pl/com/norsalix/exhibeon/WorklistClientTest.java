/*
 * Runs the worklist clients against a local wlmscpfs, or against a port with nothing listening,
 * and judges the outcome by what they log. Each test gets a fresh directory that the shared start
 * configuration is pointed at, so the clients find the mwlScu.xml written there. A log4j appender
 * on the root logger and on the error logger collects every event. tearDown undoes both changes,
 * stops the SCP and deletes the directory.
 */
package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.com.norsalix.exhibeon.configuration.jaxb.ConfigLocalizationType;
import pl.com.norsalix.exhibeon.configuration.jaxb.LocalizationType;
import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;

/**
 * The worklist clients MwlFindClient and MwlQueryClient (C-FIND) against dcmtk's wlmscpfs. Their SOP classes and
 * transfer syntaxes are hidden (empty) strings, so wlmscpfs refuses the association. Each case checks what the
 * refusal, or a missing SCP, leads to.
 */
public class WorklistClientTest {
	/**
	 * Filled by the appender; logged() searches it and the assertions print it.
	 */
	private final List<LoggingEvent> events = new ArrayList<>();
	private final AppenderSkeleton appender = new AppenderSkeleton() {
		@Override
		protected void append(LoggingEvent e) {
			events.add(e);
		}

		@Override
		public void close() {
		}

		@Override
		public boolean requiresLayout() {
			return false;
		}
	};
	/**
	 * The same instance is added in setUp and removed in tearDown, so the shared start
	 * configuration is left as it was.
	 */
	private final ConfigLocalizationType where = new ConfigLocalizationType();
	private File dir;
	private Process scp;

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("mwlscu").toFile();
		// the clients' configuration files are looked up where the start configuration says: here, in dir
		ConfigLocalizationType.Localization l = new ConfigLocalizationType.Localization();
		l.setType(LocalizationType.CUSTOM_DIR);
		l.setValue(dir.getPath() + File.separator);
		where.setName(NameType.MWL_DRIVER);
		where.getLocalization().add(l);
		StartConfigLoader.getStartConfig().getConfigLocalization().add(where);
		Logger.getRootLogger().addAppender(appender);
		AppUtilities.errorLogger.addAppender(appender);
	}

	@After
	public void tearDown() throws Exception {
		StartConfigLoader.getStartConfig().getConfigLocalization().remove(where);
		Logger.getRootLogger().removeAppender(appender);
		AppUtilities.errorLogger.removeAppender(appender);
		Hosts.stop(scp);
		Hosts.deleteTree(dir);
	}

	/** The client configuration for an SCP at port. */
	private String config(int port, String calledAet) throws Exception {
		// Rewritten on each call; the clients get only the file name, found in dir through the
		// CUSTOM_DIR localization set up in setUp.
		Files.writeString(new File(dir, "mwlScu.xml").toPath(), "<MwlScuConfig><ScpNode><AETitle>VIEWER</AETitle><calledIp>127.0.0.1</calledIp>"
				+ "<calledPort>" + port + "</calledPort><calledAETitle>" + calledAet + "</calledAETitle>"
				+ "<maxPDULength>16384</maxPDULength><presentationContext>1</presentationContext></ScpNode>"
				+ "<MwlQueryDataset><MwlElement><tag>00100010</tag></MwlElement><MwlElement><tag>00100020</tag>"
				+ "</MwlElement><MwlElement><tag>00400252</tag></MwlElement></MwlQueryDataset></MwlScuConfig>");
		return "mwlScu.xml";
	}

	/**
	 * An empty text matches any message, so logged(Level.WARN, "") holds for any warning.
	 */
	private boolean logged(Level level, String text) {
		return events.stream().anyMatch(e -> e.getLevel() == level && String.valueOf(e.getMessage()).contains(text));
	}

	@Test
	public void worklistScpRefusesTheAssociation() throws Exception {
		Hosts.need("wlmscpfs");
		// wlmscpfs serves each called AE title from a subdirectory of the -dfp path holding a
		// lockfile, here dir/WLSCP.
		new File(dir, "WLSCP").mkdir();
		new File(dir, "WLSCP/lockfile").createNewFile();
		int port = Hosts.freePort();
		scp = Hosts.start(port, dir, "wlmscpfs", "-dfp", dir.getPath(), String.valueOf(port));
		new MwlFindClient(config(port, "WLSCP")).run();
		// reached, but no association: the user is warned, and no connection failed
		assertTrue(events.toString(), logged(Level.WARN, ""));
		assertFalse(events.toString(), logged(Level.ERROR, "ConnectException"));
		// Cleared so the second client is judged by its own events only.
		events.clear();
		new MwlQueryClient(config(port, "WLSCP")).run();
		assertTrue(events.toString(), logged(Level.WARN, ""));
		assertFalse(events.toString(), logged(Level.ERROR, "ConnectException"));
	}

	@Test
	public void noWorklistScpAnswering() throws Exception {
		// A free port with nothing started on it, so the connection is refused.
		new MwlFindClient(config(Hosts.freePort(), "WLSCP")).run();
		assertTrue(events.toString(), logged(Level.ERROR, "ConnectException"));
		assertTrue(events.toString(), logged(Level.WARN, ""));
	}
}

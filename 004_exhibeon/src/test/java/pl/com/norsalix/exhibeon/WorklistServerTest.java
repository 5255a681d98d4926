/*
 * Starts a PostgreSQL instance in a temporary directory, loads the schema from the mwl.sql
 * resource plus two worklist rows, registers that database in Config.dataCache and then starts
 * HandlerManager with one authorized node whose only handler answers worklist C-FIND. Each test
 * runs findscu -W as an external process against that node and reads its console output, counting
 * Pending responses and looking for bracketed values. start must finish before any find call, and
 * stop shuts the handler down before the database is stopped and its directory deleted.
 */
package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.com.norsalix.exhibeon.configuration.jaxb.DicomServerConfig.DatabaseConnections;
import pl.com.norsalix.exhibeon.configuration.jaxb.DimseType;
import pl.com.norsalix.exhibeon.configuration.jaxb.HandlerManagerType;
import pl.com.norsalix.exhibeon.configuration.jaxb.HandlerType;
import pl.com.norsalix.exhibeon.configuration.jaxb.ScuNode;

/** The viewer's worklist SCP (SQL behind it) answering dcmtk's findscu -W. */
public class WorklistServerTest {
	/**
	 * Holds the database files and serves as the working directory of every findscu run.
	 */
	private static File dir;
	/**
	 * port is where the worklist node listens and the port every find call targets; pg is the
	 * database port used both by the registry and by sessions().
	 */
	private static int port, pg;

	@BeforeClass
	public static void start() throws Exception {
		// Checked before anything is created, so stop sees a null dir when it fails here.
		Hosts.need("findscu");
		dir = Files.createTempDirectory("mwlscp").toFile();
		pg = Hosts.startPostgres(dir);
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + pg + "/postgres", "mwl", "mwl")) {
			// The whole script is read as one string and executed as a single statement.
			c.createStatement().execute(new String(WorklistServerTest.class.getResourceAsStream("/mwl.sql").readAllBytes()));
			PreparedStatement ps = c.prepareStatement("INSERT INTO worklist VALUES (?, ?, ?, ?, ?, ?)");
			// Values are bound by position into the table's column order; the integer in the sixth
			// position of the second row is what the step ID 1002 in matchesOnAKey selects.
			for (Object[] r : new Object[][] { { "A1", "Doe^John", "P1", "MR", "20240101", 1001 },
					{ "A2", "Roe^Jane", "P2", "CT", "20240102", 1002 } }) {
				for (int i = 0; i < r.length; i++)
					ps.setObject(i + 1, r[i]);
				// The same statement is reused, each row overwriting all six parameters before it
				// is executed.
				ps.executeUpdate();
			}
		}
		// The registry gets one connection named mwldb and an alias that points at it by that
		// name.
		DatabaseConnections dc = new DatabaseConnections();
		DatabaseConnections.Connection c = new DatabaseConnections.Connection();
		c.setName("mwldb");
		c.setHost("127.0.0.1");
		c.setPort(pg);
		c.setDbName("postgres");
		c.setUser("mwl");
		c.setKey("mwl");
		dc.getConnection().add(c);
		DatabaseConnections.ConnectionAlias a = new DatabaseConnections.ConnectionAlias();
		a.setAlias(""); // the service's pool name is a hidden (empty) string
		a.setConnectionName("mwldb");
		a.setDescription("worklist");
		dc.getConnectionAlias().add(a);
		// This replaces a static shared by the server, so it has to be set before
		// HandlerManager.start.
		Config.dataCache = new ConnectionRegistry(dc);

		ScuNode.Handler h = new ScuNode.Handler();
		h.setHandlerType(HandlerType.MWL_SCP);
		h.setDimseType(DimseType.C_FIND);
		h.setConfigFilePath("mwlScp.xml");
		h.setDriverFilePath("mwlDriver.xml");
		ScuNode node = new ScuNode();
		// Also stored in the static port, so find connects to the node just configured.
		node.setPort(port = Hosts.freePort());
		// VIEWER must match the -aec that find always sends, and MODALITY the -aet;
		// refusesNodesNotConfigured calls with any other title.
		node.setAETitle("VIEWER");
		node.setAet("MODALITY");
		node.getHandler().add(h);
		HandlerManagerType hm = new HandlerManagerType();
		hm.setAuthorizedNodes(new HandlerManagerType.AuthorizedNodes());
		hm.getAuthorizedNodes().getScuNode().add(node);
		HandlerManager.start(hm);
	}

	@AfterClass
	public static void stop() throws Exception {
		HandlerManager.stop();
		if (dir != null) {
			Hosts.stopPostgres(dir);
			Hosts.deleteTree(dir);
		}
	}

	/**
	 * For find("MODALITY", "0010,0010") the command becomes findscu -v -W -aet MODALITY -aec
	 * VIEWER -k 0010,0010 followed by host and port; each key adds one -k pair.
	 */
	private static String find(String aet, String... keys) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList("findscu", "-v", "-W", "-aet", aet, "-aec", "VIEWER"));
		for (String k : keys)
			cmd.addAll(Arrays.asList("-k", k));
		cmd.addAll(Arrays.asList("127.0.0.1", String.valueOf(port)));
		return Hosts.run(dir, cmd.toArray(new String[0]));
	}

	/** the database sessions open besides the one asking */
	private static int sessions() {
		// The count includes this checking connection itself, hence the minus one.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + pg + "/postgres", "mwl", "mwl");
				ResultSet r = c.createStatement().executeQuery("SELECT count(*) - 1 FROM pg_stat_activity WHERE usename = 'mwl'")) {
			r.next();
			return r.getInt(1);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static int matches(String out) {
		// The limit of -1 keeps trailing empty pieces, so the piece count minus one equals the
		// number of "(Pending)" markers: "a (Pending) b (Pending)" splits into three pieces,
		// giving 2.
		return out.split("\\(Pending\\)", -1).length - 1;
	}

	@Test
	public void answersEveryRowOfTheWorklist() throws Exception {
		String out = find("MODALITY", "0008,0050", "0010,0010", "(0040,0100)[0].Modality",
				"(0040,0100)[0].ScheduledProcedureStepStartDate");
		assertEquals(out, 2, matches(out));
		assertTrue(out, out.contains("[Doe^John]") && out.contains("[A1]") && out.contains("[20240101]")
				&& out.contains("[MR]") && out.contains("[Roe^Jane]") && out.contains("[CT]"));
		assertTrue(out, out.contains("[P1]")); // always sent, though not asked for
		assertTrue(out, out.contains("Final Find Response (Success)"));
	}

	@Test
	public void matchesOnAKey() throws Exception {
		String out = find("MODALITY", "0010,0010", "(0040,0100)[0].ScheduledProcedureStepID=1002");
		assertEquals(out, 1, matches(out));
		assertTrue(out, out.contains("[Roe^Jane]") && !out.contains("Doe^John"));
	}

	@Test
	public void failsWhenTheDatabaseRefusesTheQuery() throws Exception {
		// a text key goes into the SQL without quotes (they are hidden strings): the database refuses it
		int open = sessions();
		String out = find("MODALITY", "0010,0010=Doe^John");
		assertEquals(out, 0, matches(out));
		assertTrue(out, out.contains("Failed: UnableToProcess"));
		// Polls at most 20 times, about two seconds, for the session count to come back to its
		// earlier value.
		for (int i = 0; i < 20 && sessions() != open; i++)
			Thread.sleep(100); // the server's backend may take a moment to leave
		assertEquals("the refused query's connection is closed", open, sessions());
	}

	@Test
	public void refusesNodesNotConfigured() throws Exception {
		String out = find("STRANGER", "0010,0010");
		assertTrue(out, out.contains("Calling AE Title Not Recognized"));
	}
}

/*
 * Points user.home at a temporary folder, sets jnlp.version, and then builds Ex2CheckUpdateSystem
 * to see which updater checkVersion picks for a given home version file and desktop shortcut.
 * Executing that updater is then checked against the rewritten version file, the removed old
 * shortcut and the start log.
 */
package pl.com.norsalix.exhibeon.update;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.norsalix.exhibeon.update.updater.ExhActualVersion;
import pl.com.norsalix.exhibeon.update.updater.ExhRemoveOldLinks;
import pl.com.norsalix.exhibeon.update.updater.ExhUpdater;

/**
 * Version check in a temporary home: the jar's filter.properties (test resource, 2.1.0) against
 * jnlp.version, ~/Exhibeon/filter.properties and the desktop shortcut.
 */
public class Ex2CheckUpdateSystemTest {
	/**
	 * The JNLP location passed to the check and written into the shortcut.
	 */
	private static final String JNLP = "http://127.0.0.1/exhibeon.jnlp";
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static String oldHome;
	private static File home, versionFile;

	@BeforeClass
	public static void setUp() throws Exception {
		oldHome = System.getProperty("user.home");
		home = tmp.getRoot();
		// both are read once, when the settings class is first used
		System.setProperty("user.home", home.getPath());
		System.setProperty("jnlp.version", "2.1.0");
		new File(home, "Desktop").mkdir();
		new File(home, "Exhibeon").mkdir();
		// The home version file each test writes before the check and reads afterwards.
		versionFile = new File(home, "Exhibeon/filter.properties");
	}

	@AfterClass
	public static void tearDown() {
		// Restores the real home for later test classes in the same JVM.
		System.setProperty("user.home", oldHome);
		System.clearProperty("jnlp.version");
	}

	/**
	 * Reads the home version file back after an updater has run.
	 */
	private static Properties homeVersion() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(versionFile)) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void currentVersionNeedsNoUpdate() throws Exception {
		Files.write(versionFile.toPath(), "appVersionDetailed=2.1.0\n".getBytes());
		// The shortcut holds the current version and the JNLP location, encoded in UTF-16LE.
		Files.write(new File(home, "Desktop/Exhibeon-2.lnk").toPath(),
				("<version>2.1.0</version> " + JNLP).getBytes(StandardCharsets.UTF_16LE));
		// The first constructor argument is null in both tests.
		ExhUpdater u = new Ex2CheckUpdateSystem(null, JNLP).checkVersion();
		assertTrue(u instanceof ExhActualVersion);
		assertTrue(u.execute());
		// Executing when the version is current leaves the recorded version unchanged.
		assertEquals("2.1.0", homeVersion().getProperty("appVersionDetailed"));
	}

	@Test
	public void outdatedHomeVersionIsUpdated() throws Exception {
		// The extra key checks that updating rewrites only the version and keeps other properties.
		Files.write(versionFile.toPath(), "appVersionDetailed=2.0.0\nkeep=1\n".getBytes());
		// An old-style shortcut that the updater is expected to delete.
		File oldLink = new File(home, "Desktop/Exhibeon.lnk");
		oldLink.createNewFile();
		ExhUpdater u = new Ex2CheckUpdateSystem(null, JNLP).checkVersion();
		assertTrue(u instanceof ExhRemoveOldLinks);
		assertTrue(u.execute());
		assertFalse(oldLink.exists());
		Properties p = homeVersion();
		assertEquals("2.1.0", p.getProperty("appVersionDetailed"));
		assertEquals("1", p.getProperty("keep"));
		// The update also writes a non-empty start.log in the home folder.
		assertTrue(new File(home, "Exhibeon/start.log").length() > 0);
	}
}

package pl.com.norsalix.exhibeon;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import org.junit.Assume;

/** The viewer, started once per test JVM as its main starts it, with a fresh user home (needs a display). */
public class Viewer {
	public static File home;

	public static synchronized void start() throws Exception {
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		if (home == null) {
			home = Files.createTempDirectory("home").toFile();
			System.setProperty("user.home", home.getPath());
			ExhibStandalone.main(new String[0]);
		}
	}
}

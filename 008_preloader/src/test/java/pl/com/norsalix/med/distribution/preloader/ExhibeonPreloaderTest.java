/*
 * Feeds download progress to ExhibeonPreloader and checks the shared PreloaderFrame singleton: a
 * mid-range percentage shows it and 99 hides and disposes it. The start log is written under a
 * temporary user.home.
 */
package pl.com.norsalix.med.distribution.preloader;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Download progress drives the shared splash: an in-range percentage shows it, 99 disposes it.
 */
public class ExhibeonPreloaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Waits for an empty task, so any frame changes the preloader queued on the event thread
	 * before it have run.
	 */
	private static void flushEdt() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	@Test
	public void progressShowsFrameAnd99ClosesIt() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		String home = System.getProperty("user.home");
		// Redirects the log into the temporary folder and is restored in finally.
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			ExhibeonPreloader p = new ExhibeonPreloader();
			PreloaderFrame f = PreloaderFrame.getInstance();
			// The last argument is the percentage; 99 before the frame was ever shown must not
			// show it.
			p.progress(null, "1", 0, 100, 99);
			flushEdt();
			assertFalse(f.isVisible());
			p.progress(null, "1", 50, 100, 50);
			flushEdt();
			assertTrue(f.isVisible());
			p.progress(null, "1", 100, 100, 99);
			flushEdt();
			assertFalse(f.isVisible());
			// Not displayable means the frame was disposed, not just hidden.
			assertFalse(f.isDisplayable());
			String log = new String(Files.readAllBytes(new File(tmp.getRoot(), "Exhibeon/start.log").toPath()));
			// The 50% call is recorded in the start log.
			assertTrue(log.contains("Drawing progress: 50%"));
		} finally {
			System.setProperty("user.home", home);
		}
	}
}

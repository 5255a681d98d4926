/*
 * Runs the viewer's main in a fresh home and checks, once it returns, that the main window shows
 * the search panel, that a user copy of the start configuration was written, and that the command
 * server accepts a connection.
 */
package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** Starts the viewer as its main does (needs a display, e.g. Xvfb) with a fresh user home. */
public class StartViewerTest {
	@Test
	public void mainShowsTheSearchPanelAndListensForCommands() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File home = Files.createTempDirectory("home").toFile();
		// Set before main, so the configuration is copied into the empty home.
		System.setProperty("user.home", home.getPath());

		ExhibStandalone.main(new String[0]);

		final boolean[] shown = new boolean[1];
		// Read on the event thread; the array carries the result out of the lambda.
		SwingUtilities.invokeAndWait(() -> shown[0] = Config.mainFrame.isShowing() && Config.mainPanel.isShowing());
		assertTrue("main frame with the search panel shown", shown[0]);
		assertSame(Config.mainPanel, Config.mainFrame.getContentPane());
		assertTrue("user copy of the start configuration", new File(home, ".exhibeon/startConfig.xml").isFile());
		try (Socket s = new Socket("127.0.0.1", AppConfig2.getInstance().getCommandServer().getPort())) {
			assertTrue(s.isConnected());
		}
	}
}

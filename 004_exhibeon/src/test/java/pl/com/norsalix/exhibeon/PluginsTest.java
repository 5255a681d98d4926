package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.ViewController;
import pl.com.norsalix.exhibeon.plugins.ShowTab;

/** The image plugins as the program runs them: through PluginLoader, on a 6-slice series shown in the grid. */
public class PluginsTest {
	static ImagePanel2 cell;

	@BeforeClass
	public static void start() throws Exception {
		Viewer.start();
		File dir = TestImages.series(Files.createTempDirectory("plugins").toFile(), 6, 32, 32, (x, y, z) -> 100 * z + 20 * x);
		cell = DisplayTest.show(new SourceLoader().loadFiles(new File[] { dir }, "plugins"));
	}

	static XmlSetting run(String plugin, String... values) {
		return run(Settings.of(plugin, values));
	}

	/** a toggle runs the plugin and, run again, undoes it */
	static XmlSetting run(XmlSetting s) {
		new PluginLoader().handleEvent(s);
		return s;
	}

	@Test
	public void cinePlaysToTheLastFrame() throws Exception {
		CineGridPanel grid = cell.getGrid();
		grid.setIndex(0);
		XmlSetting play = run("Cine", "");
		assertTrue("plays on its own thread", play.isEnabled());
		while (play.isEnabled())
			Thread.sleep(10);
		assertEquals(6 - grid.getCellCount(), grid.getIndex());
	}

	@Test
	public void tabPluginSelectsTheNumberedTab() {
		run("ShowTab", "1");
		assertEquals(1, Config.mainPanel.getTabs().getSelectedIndex());
		run("ShowTab"); // no number: the tab stays
		assertEquals(1, Config.mainPanel.getTabs().getSelectedIndex());
		run("ShowTab", "0");
		Config.mainPanel.getPatientNameField().setText("DOE*");
		new ShowTab().focusFirstField(); // the search tab's key clears the criteria
		assertEquals("", Config.mainPanel.getPatientNameField().getText());
	}

	@Test
	public void loadSeriesWithNothingPickedLeavesTheGrid() {
		FrameImage shown = cell.getFrameImage();
		run("RunLoadSerie"); // the popup menu holds no series
		assertEquals(shown, cell.getFrameImage());
	}

	@Test
	public void windowLevelModeAndHistogram() {
		run("RunWindowLevel", "");
		// the window spans the pixel values of the shown slice, 0..620
		assertEquals(620, cell.getWindowLevel().getWindowWidth(), 1);
		run("ShowHistogram");
		assertTrue(cell.getHistogramChart().isVisible());
	}

	@Test
	public void layerAndHangingProtocolToggles() {
		XmlSetting layer = run("ShowHideLayer", "2");
		assertTrue(Config.mainPanel.getPresets().panelState.isDisplayVisible(2));
		run(layer);
		assertTrue(!Config.mainPanel.getPresets().panelState.isDisplayVisible(2));
		XmlSetting hp = run("HpViewPlugin", "x");
		assertTrue(ViewController.isDefaultUseHp2());
		run(hp);
		assertTrue(!ViewController.isDefaultUseHp2());
	}

	@Test
	public void hiddenTextLayerStaysHiddenOnLayout() {
		XmlSetting layer = run("ShowHideLayer", "1");
		run(layer); // shown, then hidden again
		cell.updateLayout();
		assertTrue(!cell.getAnnotationPanel().isVisible());
		run(layer);
		assertTrue(cell.getAnnotationPanel().isVisible());
	}

	@Test
	public void filterInvertsTheSelectedImages() {
		boolean inverted = cell.getImagePlus().getFileInfo().whiteIsZero;
		XmlSetting s = Settings.of("Filters", "");
		// with the modifier of "all images of the grid"
		s.setFlags(2);
		run(s);
		assertEquals(!inverted, cell.getImagePlus().getFileInfo().whiteIsZero);
	}
}

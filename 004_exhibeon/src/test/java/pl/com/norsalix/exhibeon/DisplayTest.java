/*
 * Integration tests that start the viewer once and build DICOM test images with TestImages in a
 * temporary directory. They drive the loading paths: SourceLoader on folders, file URLs and a
 * DICOMDIR, MammographyLoadTask into the selected grid, and ThumbnailLoadTask into the results
 * panel. The helper show loads a source's first series and returns the grid's first cell. check
 * compares that cell's pixels with the expected values and renders it offscreen, and topLeft reads
 * a text row by reflection. All tests share the running viewer's main panel and grid, so tests
 * that change the layout end at one cell.
 */
package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.process.ImageProcessor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.EditorOwner;
import pl.com.norsalix.exhibeon.gui.ImageGridScrollPane;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.TextRowPanel;
import pl.com.norsalix.exhibeon.gui.ThumbnailPanel;
import pl.com.norsalix.exhibeon.plugins.SetLayout;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Source;

/** The viewer's display jobs, from the program's start: series from folders, file URLs and DICOMDIRs in the grid. */
public class DisplayTest {
	/**
	 * Temporary folder created once for the class; each test writes its images into a subfolder of
	 * its own.
	 */
	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		// The tests read Config.mainFrame and Config.mainPanel, so the viewer is started once
		// before any of them runs.
		Viewer.start();
		dir = Files.createTempDirectory("display").toFile();
	}

	/** loads the first series of the source into the selected grid; its first cell */
	static ImagePanel2 show(Source s) throws Exception {
		// Takes the first child at each level, source to its first child to study to series, so a
		// source with an empty level fails here.
		DicomData serie = s.getFirstChild().getFirstChild().getFirstChild();
		// The task's run is called directly, so loading happens on the test thread before the
		// frame is validated.
		new MammographyLoadTask(serie, 0).run();
		// validate runs on the event thread and lays out the frame before the selected grid and
		// its cell are read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Config.mainFrame.validate();
			}
		});
		// The selected grid's first component is the cell that shows the series' first image.
		CineGridPanel grid = Config.mainPanel.getPresets().getSelectedCell();
		return (ImagePanel2) grid.getComponent(0);
	}

	/** the largest difference between the cell's pixels and the test image */
	static int check(final ImagePanel2 cell, boolean wide, int frame) throws Exception {
		// the main panel's layout positions are hidden, so the grid may lie hidden: the cell gets a size of its own
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Only a cell without a size gets 256x256; a cell that is laid out keeps its own
				// size.
				if (cell.getWidth() <= 0 || cell.getHeight() <= 0)
					cell.setSize(256, 256);
			}
		});
		// invokeAndWait returns only after the event queue has handled everything queued before
		// this empty task.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} }); // its resize event
		ImageProcessor ip = cell.getImagePlus().getProcessor();
		// The decoded width is checked before the pixel loop compares TestImages.W by TestImages.H
		// values.
		assertEquals(TestImages.W, ip.getWidth());
		int max = 0;
		// max holds the largest absolute difference between each decoded pixel and
		// TestImages.value for the given depth flag and frame; 0 means an exact decode.
		for (int y = 0; y < TestImages.H; y++)
			for (int x = 0; x < TestImages.W; x++)
				max = Math.max(max, Math.abs(ip.getPixel(x, y) - TestImages.value(wide, frame, x, y)));
		// the cell draws the image: a grey ramp, not black, in its middle
		BufferedImage b = new BufferedImage(cell.getWidth(), cell.getHeight(), BufferedImage.TYPE_INT_RGB);
		cell.paint(b.getGraphics());
		// Masking to the low 24 bits ignores alpha, so any non-black pixel at the centre passes.
		assertTrue("image drawn", (b.getRGB(cell.getWidth() / 2, cell.getHeight() / 2) & 0xFFFFFF) != 0);
		return max;
	}

	@Test
	public void eachTransferSyntaxReachesTheGridDecoded() throws Exception {
		// Each kind string is passed to TestImages as both name and encoding; its 16 or 8 ending
		// is what check receives as the wide flag.
		for (String kind : new String[] { "n16", "be16", "im16", "rle16", "jll16", "n8", "rle8", "jpb8", "jls8", "j2k8" }) {
			File folder = new File(dir, kind);
			TestImages.make(folder, kind, kind, 1, 1);
			ImagePanel2 cell = show(new SourceLoader().loadFiles(new File[] { folder }, kind));
			// jpb8 may differ by up to 12 per pixel; every other kind must decode exactly.
			assertTrue(kind, check(cell, kind.endsWith("16"), 0) <= (kind.equals("jpb8") ? 12 : 0));
		}
	}

	@Test
	public void multiFrameImageScrolls() throws Exception {
		File folder = new File(dir, "mf");
		// Three frames go into one file, and after scrolling by 2 the grid's first cell must match
		// frame 2.
		TestImages.make(folder, "mf", "rle16", 3, 1);
		ImagePanel2 cell = show(new SourceLoader().loadFiles(new File[] { folder }, "mf"));
		assertEquals(0, check(cell, true, 0));
		cell.getGrid().scroll(2);
		assertEquals(0, check((ImagePanel2) cell.getGrid().getComponent(0), true, 2));
	}

	@Test
	public void seriesShowAsThumbnails() throws Exception {
		File folder = new File(dir, "thumbs");
		TestImages.make(folder, "a", "n8", 1, 1);
		// Two files of different kinds share one folder; loading them must give one study whose
		// thumbnails number two, each tied to a Serie.
		TestImages.make(folder, "b", "n16", 1, 2);
		DicomData study = new SourceLoader().loadFiles(new File[] { folder }, "thumbs").getFirstChild().getFirstChild();
		new ThumbnailLoadTask(study, Config.mainPanel.getResultsPanel()).run();
		// getDataSource returns what ThumbnailLoadTask put into the results panel: one frame per
		// series, each carrying a thumbnail.
		ContentItem thumbs = Config.mainPanel.getResultsPanel().getDataSource();
		assertEquals(2, thumbs.getFrameCount());
		for (int i = 0; i < 2; i++) {
			assertNotNull(thumbs.getFrame(i).getThumbnail());
			assertTrue(thumbs.getFrame(i).getDicomData() instanceof pl.com.norsalix.med.pacsData.Serie);
		}
		ImageGridScrollPane results = Config.mainPanel.getResultsPanel();
		new ImageGridScrollPane().clearCells(); // a second grid leaves the first its cells
		// The results panel's view must still hold exactly the cells it lists after the other grid
		// was cleared.
		assertEquals(results.cells.size(), ((JPanel) results.getViewport().getView()).getComponentCount());
		ThumbnailPanel bare = new ThumbnailPanel(results); // a frame without data paints
		bare.setFrame(thumbs.getFrame(0));
		bare.setSize(160, 160);
		// Painting into an offscreen image passes as long as it throws nothing; no pixels are
		// asserted.
		bare.paint(new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	@Test
	public void dicomDirOpensWithItsTree() throws Exception {
		// Requires the external dcmmkdir tool through Hosts.need before a DICOMDIR is built.
		Hosts.need("dcmmkdir");
		File cd = new File(dir, "cd");
		TestImages.make(new File(cd, "IMG"), "IMG1", "n16", 1, 1);
		TestImages.make(new File(cd, "IMG"), "IMG2", "n8", 1, 2);
		// DICOMDIR file IDs allow only upper-case letters, digits and underscore, so the .dcm
		// ending is removed before indexing.
		for (File f : new File(cd, "IMG").listFiles()) f.renameTo(new File(f.getParent(), f.getName().replace(".dcm", "")));
		// dcmmkdir runs in the cd folder and writes the DICOMDIR there from the files under IMG.
		Hosts.run(cd, "dcmmkdir", "+r", "-Pgp", "+I", "IMG");
		Source s = new SourceLoader().openFile(new File(cd, "DICOMDIR"), "cd");
		assertNotNull(s);
		// Both images must land under one top-level child, and the study below it must have two
		// children.
		assertEquals(1, s.getChildsSize());
		DicomData study = s.getFirstChild().getFirstChild();
		assertEquals(2, study.getChildsSize());
	}

	@Test
	public void brokenFileIsReportedNotFatal() throws Exception {
		File folder = new File(dir, "broken");
		TestImages.make(folder, "good", "n8", 1, 1);
		File bad = TestImages.make(folder, "bad", "n16", 1, 2);
		try (RandomAccessFile f = new RandomAccessFile(bad, "rw")) {
			// Cuts the second file down to its first 400 bytes.
			f.setLength(400);
		}
		final List<String> reports = new ArrayList<String>();
		// An appender on AppUtilities.errorLogger collects each message so the test can look for
		// the broken file's name.
		AppUtilities.errorLogger.addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				reports.add(String.valueOf(e.getMessage()));
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
		Source s = new SourceLoader().loadFiles(new File[] { folder }, "broken");
		// The report must mention bad.dcm, the name TestImages gave the cut file.
		assertTrue("reported: " + reports, reports.toString().contains("bad.dcm"));
		// The good 8-bit image must still show exactly, so one broken file does not stop the load.
		assertEquals(0, check(show(s), false, 0));
	}

	/** the lines of the cell's top-left texts */
	static String[] topLeft(ImagePanel2 cell) throws Exception {
		// Looks for the TextRowPanel with alignment 1, the top-left corner; returns null if the
		// annotation panel has none.
		for (Component c : cell.getAnnotationPanel().getComponents())
			if (c instanceof TextRowPanel && ((TextRowPanel) c).getAlignment() == 1) {
				// lines is a private field, so reflection reads it; renaming that field breaks
				// this helper at run time, not at compile time.
				Field lines = TextRowPanel.class.getDeclaredField("lines");
				lines.setAccessible(true);
				return (String[]) lines.get(c);
			}
		return null;
	}

	@Test
	public void textsFollowAFrameWhosePixelsCannotBeRead() throws Exception {
		TestImages.make(new File(dir, "ta"), "a", "n8", 1, 1);
		// The second image gets its own folder so it loads as a separate source whose file can be
		// deleted afterwards.
		File b = TestImages.make(new File(dir, "tb"), "b", "n8", 1, 2);
		final ImagePanel2 cell = show(new SourceLoader().loadFiles(new File[] { new File(dir, "ta") }, "a"));
		String[] first = topLeft(cell);
		Instance second = (Instance) new SourceLoader().loadFiles(new File[] { b.getParentFile() }, "b").getFirstInstance();
		// The frame is taken while its file still exists; deleting the file then leaves pixels
		// that cannot be read when the cell gets the frame.
		final FrameImage frame = (FrameImage) second.getFrame2(0);
		assertTrue(b.delete());
		SwingUtilities.invokeAndWait(() -> cell.setImage(frame));
		// No ImagePlus means the pixels did not load, yet the top-left texts must still change to
		// the second instance's.
		assertNull(cell.getImagePlus());
		assertFalse(Arrays.equals(first, topLeft(cell))); // the second series' texts, not the first's
	}

	@Test
	public void fileUrlWithASpaceOpens() throws Exception {
		// The folder name holds a space, so the URL from toURI carries it as %20, and the file is
		// found only if the loader decodes it.
		File image = TestImages.make(new File(dir, "url folder"), "u", "n8", 1, 1);
		Source s = new SourceLoader().loadUrls(new URL[] { image.toURI().toURL() }, "url");
		assertEquals(0, check(show(s), false, 0));
	}

	@Test
	public void gridIsLaidOut() throws Exception {
		// The layout string is rows x columns: 2x3 gives 2 rows, 3 columns and 6 cells.
		new SetLayout().applyLayout("2x3");
		assertEquals(2, Config.mainPanel.getPresets().getRows());
		assertEquals(3, Config.mainPanel.getPresets().getColumns());
		assertEquals(6, Config.mainPanel.getPresets().getCells().size());
		new SetLayout().applyLayout("0x3"); // out of range: one cell
		assertEquals(1, Config.mainPanel.getPresets().getCells().size());
		new SetLayout().applyLayout("1x1");
		assertEquals(1, Config.mainPanel.getPresets().getCells().size());
		PluginsTest.run("SetLayout"); // no value: the grid stays
		assertEquals(1, Config.mainPanel.getPresets().getCells().size());
	}

	@Test
	public void cellsAddedToASeriesGridGetAllTheFirstCellsMouseListeners() throws Exception {
		final CineGridPanel grid = Config.mainPanel.getPresets().getSelectedCell();
		ImagePanel2 first = (ImagePanel2) grid.getComponent(0);
		first.addMouseListener(new MouseAdapter() {});
		// The first resize to 1x2 adds a second cell, which must receive the first cell's
		// listeners, including the adapter added just above.
		SwingUtilities.invokeAndWait(() -> grid.resizeGrid(1, 2));
		SwingUtilities.invokeAndWait(() -> grid.resizeGrid(1, 2)); // the second cell is reused
		List<MouseListener> copied = Arrays.asList(((ImagePanel2) grid.getComponent(1)).getMouseListeners());
		// Equal counts, plus every listener of the first cell being present, show that the second
		// cell got them all.
		assertEquals(first.getMouseListeners().length, copied.size());
		for (MouseListener l : first.getMouseListeners())
			assertTrue(copied.contains(l));
		// Returns the shared grid to one cell for the other tests.
		SwingUtilities.invokeAndWait(() -> grid.resizeGrid(1, 1));
	}

	@Test
	public void tagViewerShowsTheSelectedImage() throws Exception {
		File folder = new File(dir, "tags");
		TestImages.make(folder, "t", "n8", 1, 1);
		ImagePanel2 cell = show(new SourceLoader().loadFiles(new File[] { folder }, "tags"));
		// Selects the cell so the tag table built next reads this image.
		cell.getGrid().selectCell(cell);
		// The DialogPanel's first component is a scroll pane whose view is the tag table, built
		// with no owner.
		EditorOwner table = (EditorOwner) ((javax.swing.JScrollPane) new DialogPanel(null).getComponent(0)).getViewport().getView();
		JTree tree = table.getObjectRenderer();
		// Expanding the tree's first row turns its elements into table rows before the search.
		tree.expandRow(0);
		boolean found = false;
		// Looks for the Patient's Name tag (0010,0010) in column 0 with the value Test^Patient, as
		// written by TestImages, in column 4.
		for (int r = 0; r < table.getRowCount(); r++)
			found |= "(0010,0010)".equals(table.getValueAt(r, 0)) && "Test^Patient".equals(table.getValueAt(r, 4));
		assertTrue("patient name row", found);
	}
}

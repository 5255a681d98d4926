package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.Test;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.ViewController;
import pl.com.norsalix.exhibeon.plugins.SetLayout;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Serie;

/** ShowReferenceLines, run as the viewer runs plugins, on a coronal and an axial series of one study. */
public class ReferenceLinesTest {
	private static void show(ViewController view, CineGridPanel cell, DicomData study, String uid) {
		for (Iterator<?> i = study.getChildsIterator(); i.hasNext();) {
			Serie s = (Serie) i.next();
			if (s.getSerInsUID().equals(uid)) {
				view.setSelectedCell(cell);
				new MammographyLoadTask(s, 0).run();
			}
		}
	}

	@Test
	public void lineOfTheAxialSliceLiesWhereTheGeometryPutsIt() throws Exception {
		Viewer.start();
		File dir = Files.createTempDirectory("reference").toFile();
		// 0.5 mm pixels; the coronal image's rows run along x, its columns down from z = 10 mm; the first axial slice at z = 0
		TestImages.series(new File(dir, "cor"), "1.2.3.4.2", "1\\0\\0\\0\\0\\-1", z -> "0\\" + z + "\\10", 0.5, 1, 32, 48, (x, y, z) -> x);
		TestImages.series(new File(dir, "ax"), "1.2.3.4.3", "1\\0\\0\\0\\1\\0", z -> "0\\0\\" + z, 0.5, 2, 32, 32, (x, y, z) -> y);
		DicomData study = new SourceLoader().loadFiles(new File[] { dir }, "reference").getFirstChild().getFirstChild();
		new SetLayout().applyLayout("1x2");
		ViewController view = Config.mainPanel.getPresets();
		show(view, view.getCell(0, 0), study, "1.2.3.4.2");
		show(view, view.getCell(0, 1), study, "1.2.3.4.3");
		new PluginLoader().handleEvent(Settings.of("ShowReferenceLines"));
		LineAnnotation line = (LineAnnotation) ((ImagePanel2) view.getCell(0, 0).getComponent(0)).overlay.getComponent(0);
		// z = 0 is row 20 of the coronal image: 10 mm down, across the whole row (0 to 15.5 mm)
		assertEquals(10, line.getStartHandle().getPosition().y, 1e-6);
		assertEquals(10, line.getEndHandle().getPosition().y, 1e-6);
		assertEquals(15.5, Math.abs(line.getEndHandle().getPosition().x - line.getStartHandle().getPosition().x), 1e-6);
		new SetLayout().applyLayout("1x1");
	}
}

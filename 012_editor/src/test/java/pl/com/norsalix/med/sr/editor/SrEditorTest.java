/*
 * Tests SrEditor on SR files that dcmtk's dump2dcm builds from a text dump. One test shows several
 * reports and keeps only those whose study description matches a condition. The other shows two
 * reports one after the other and expects the second to replace the first. Both tests are skipped
 * without a display or without dump2dcm.
 */
package pl.com.norsalix.med.sr.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SrEditorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** An SR file made with dcmtk's dump2dcm (the test is skipped without it). */
	String sr(String title, String description) throws Exception {
		File dump = tmp.newFile(), dcm = tmp.newFile();
		// The dump holds the study description, a CONTAINER whose concept name is the title, and
		// one TEXT child reading "text of " plus the title.
		Files.write(dump.toPath(), ("(0008,0016) UI [1.2.840.10008.5.1.4.1.1.88.11]\n(0008,1030) LO [" + description
				+ "]\n(0040,a040) CS [CONTAINER]\n(0040,a043) SQ\n(fffe,e000) na\n(0008,0104) LO [" + title
				+ "]\n(fffe,e00d) na\n(fffe,e0dd) na\n(0040,a730) SQ\n(fffe,e000) na\n(0040,a040) CS [TEXT]\n"
				+ "(0040,a160) UT [text of " + title + "]\n(fffe,e00d) na\n(fffe,e0dd) na\n").getBytes());
		try {
			// dump2dcm must exit with 0, or the test fails.
			assertEquals(0, new ProcessBuilder("dump2dcm", "-q", dump.getPath(), dcm.getPath()).inheritIO().start().waitFor());
		} catch (IOException e) {
			// An IOException from start means the program could not be run, so the test is skipped
			// rather than failed.
			assumeTrue("dcmtk's dump2dcm is not installed", false);
		}
		return dcm.getPath();
	}

	@Test
	public void oneTabPerReportThatPassesTheCondition() throws Exception {
		assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		List<String> files = new ArrayList<String>();
		files.add(sr("Alpha report", "CHEST CT"));
		files.add(sr("Beta report", "Head MR"));
		files.add(sr("Gamma report", "chest x-ray"));
		// A repeated title must still get its own tab.
		files.add(sr("Alpha report", "chest film")); // a second report of the same title
		SrEditor editor = new SrEditor();
		// The case-insensitive pattern matches CHEST CT, chest x-ray and chest film but not Head
		// MR, so three of the four files should get tabs.
		editor.configurePixelStudyDescriptionCondition("(0008,1030)~.*chest.*");
		editor.displaySr(null, files, "Structured Report", false);
		try {
			JTabbedPane tabs = editor.editorWindow.getEditorPanel().getTabbedPane();
			assertEquals(3, tabs.getTabCount());
			assertEquals("Gamma report", tabs.getTitleAt(0));
			assertEquals("Alpha report", tabs.getTitleAt(1));
			assertEquals("Alpha report", tabs.getTitleAt(2));
			JTextPane text = (JTextPane) ((JScrollPane) tabs.getComponentAt(1)).getViewport().getView();
			assertTrue(text.getText(), text.getText().contains("text of Alpha report"));
		} finally {
			// Disposing in finally closes the window even when an assertion fails.
			editor.editorWindow.dispose();
		}
	}

	@Test
	public void aSecondSingleReportReplacesTheFirst() throws Exception {
		assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		String alpha = sr("Alpha report", "CHEST CT"), beta = sr("Beta report", "Head MR");
		SrEditor editor = new SrEditor();
		editor.displaySr(null, alpha, "Structured Report");
		editor.displaySr(null, beta, "Structured Report");
		try {
			EditorPanel panel = editor.editorWindow.getEditorPanel();
			// A single child shows that the second report replaced the first instead of being
			// added next to it.
			assertEquals(1, panel.getComponentCount());
			JTextPane text = (JTextPane) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
			assertTrue(text.getText(), text.getText().contains("text of Beta report"));
		} finally {
			editor.editorWindow.dispose();
		}
	}
}

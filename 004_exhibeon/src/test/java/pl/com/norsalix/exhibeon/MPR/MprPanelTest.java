package pl.com.norsalix.exhibeon.MPR;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import pl.com.norsalix.exhibeon.TestImages;

public class MprPanelTest {
	/** waits until the views are drawn and no slice update is pending */
	static void rendered(MprPanel p) throws Exception {
		for (int k = 0; k < 3; k++) {
			SwingUtilities.invokeAndWait(() -> {
			});
			for (int i = 0; i < 3; i++)
				for (int n = 0; n < 200 && (!p.getView(i).isRendered() || p.getController(i).probe == null); n++)
					Thread.sleep(50);
		}
	}

	/** a point picked in the axial view moves the coronal and sagittal slices through it */
	@Test
	public void probeMovesTheOtherSlices() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("mpr").toFile();
		MprPanel p = new MprPanel(TestImages.read(TestImages.series(dir, 12, 16, 16, (x, y, z) -> 100 * z + 10 * y + x)));
		JFrame f = new JFrame();
		f.add(p);
		f.setSize(600, 240);
		f.setVisible(true);
		rendered(p);
		ProbeOverlay probe = p.getController(0).probe;
		probe.fireFrameChanged(new CoordinatesEvent(probe, new double[] { 3, 5, 4 }));
		rendered(p);
		// coronal: pixel (i, j) at x = i - 9, z = j - 8 on y = 5; sagittal: y = i - 7, z = j - 8 on x = 3
		assertEquals(253, p.getView(1).getImagePlus().ip.getPixel(12, 10));
		assertEquals(133, p.getView(2).getImagePlus().ip.getPixel(10, 9));
		for (int i = 0; i < 3; i++)
			p.getController(i).stop();
		f.dispose();
	}
}

/*
 * Loads a one-image test series, draws a fixed 60-pixel line through MeterPanel and checks how
 * CalibrationListener switches the measured length between the two pixel spacings of the image.
 */
package pl.com.norsalix.exhibeon.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;

import org.junit.Test;

import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.MeterPanel;
import pl.com.norsalix.exhibeon.TestImages;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.utils.coords.Point2DDouble;

public class CalibrationTest {
	/** the calibration check box switches distances between Pixel Spacing (1 mm) and Imager Pixel Spacing (2 mm) */
	@Test
	public void calibrationChoiceScalesDistances() throws Exception {
		File dir = Files.createTempDirectory("cal").toFile();
		// A 64 x 64 single-slice series whose pixel value equals its x coordinate.
		Instance i = TestImages.read(TestImages.series(dir, 1, 64, 64, (x, y, z) -> x)).getFirstInstance();
		ImagePanel2 cell = new ImagePanel2(0, 256, 256, null);
		cell.setImage((FrameImage) i.getFrame2(0));
		// At 1 mm spacing the 60 pixels from x 2 to x 62 measure 60 mm.
		assertEquals(60.0, distance(cell), 0.5);
		JCheckBox box = new JCheckBox();
		// An unselected box switches to the 2 mm spacing, doubling the line to 120 mm.
		new CalibrationListener(cell).actionPerformed(new ActionEvent(box, 0, ""));
		assertEquals(120.0, distance(cell), 1);
		// Selecting the box switches back to 1 mm.
		box.setSelected(true);
		new CalibrationListener(cell).actionPerformed(new ActionEvent(box, 0, ""));
		assertEquals(60.0, distance(cell), 0.5);
	}

	/** a distance drawn from pixel (2, 2) to pixel (62, 2) */
	static double distance(ImagePanel2 cell) {
		// Multiplying by pixelWidth turns pixel indices into image coordinates, so the endpoints
		// stay at pixels 2 and 62 whatever the current calibration.
		double s = cell.getImagePlus().getCalibration().pixelWidth;
		Point a = cell.getViewport().toViewPoint(new Point2DDouble(2 * s, 2 * s)), b = cell.getViewport().toViewPoint(new Point2DDouble(62 * s, 2 * s));
		return new MeterPanel(a.x, a.y, b.x, b.y, cell.getViewport()).getExtent();
	}
}

package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.com.norsalix.exhibeon.gui.ImageFrame;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.tools.MagnifierListener;
import pl.com.norsalix.exhibeon.tools.RotationListener;
import pl.com.norsalix.exhibeon.tools.ShutterListener;
import pl.com.norsalix.exhibeon.tools.ToolsListener;
import pl.com.norsalix.exhibeon.tools.WLListener;
import pl.com.norsalix.exhibeon.tools.ZoomListener;
import pl.com.norsalix.exhibeon.utilities.GeometryRect;
import pl.com.norsalix.med.utils.coords.Point2DDouble;

/** The mouse tools on a cell showing a 200 x 200 image holding v = 10 x, window 2048/4096 from the file. */
public class ToolsTest {
	final ImagePanel2 cell = Images.cell(Images.frame(200, 200, 1, (x, y) -> 10 * x));

	@BeforeClass
	public static void start() throws Exception {
		Viewer.start();
	}

	/** the tool on the cell, left button */
	<T extends ToolsListener> T use(T tool) {
		tool.configureOptions("", MouseEvent.BUTTON1_DOWN_MASK);
		cell.addMouseListener((MouseListener) tool);
		cell.addMouseMotionListener((MouseMotionListener) tool);
		return tool;
	}

	void mouse(int id, int x, int y) {
		cell.dispatchEvent(new MouseEvent(cell, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false));
	}

	void drag(int x0, int y0, int x1, int y1) {
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
		mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
	}

	/** grey drawn for image column x */
	int grey(int x) {
		java.awt.Point p = cell.getViewport().toViewPoint(new Point2DDouble(x + 0.5, 100.5));
		return Images.paint(cell).getRGB(p.x, p.y) & 0xFF;
	}

	@Test
	public void windowLevelDragChangesTheRenderedGreys() {
		use(new WLListener());
		// 300 px left: width 4096 / e; 100 px up: level 2048 - 100 (1506 + 10) / 500
		drag(200, 200, -100, 100);
		assertEquals(1506, cell.getWindowLevel().getWindowWidth());
		assertEquals(1745, cell.getWindowLevel().getWindowCenter());
		// v = 1500 lies (1500 - 992) / 1506 up the window, v = 1900 (1900 - 992) / 1506; below 992 black
		assertEquals(86, grey(150), 3);
		assertEquals(154, grey(190), 3);
		assertEquals(0, grey(90));
		// dragged far to the left the window narrows to its least width, 1
		drag(200, 200, -2500, 200);
		assertEquals(1, cell.getWindowLevel().getWindowWidth());
	}

	@Test
	public void zoomDragMagnifies() {
		use(new ZoomListener());
		drag(200, 200, 200, 100);
		// 100 px up at zoom speed 0.5: zoom 2 e^0.5
		assertEquals(2 * Math.exp(0.5), cell.getMagnificationX(), 0.01);
		// pressed with Ctrl, released without: the cells locked at the press are unlocked
		cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.CTRL_DOWN_MASK, 200, 200, 1, false));
		mouse(MouseEvent.MOUSE_RELEASED, 200, 200);
		for (Component c : Config.mainPanel.getPresets().getSelectedCell().getComponents())
			assertTrue(((ImagePanel2) c).isInteractive());
	}

	@Test
	public void rotationDragTurnsTheFrame() {
		use(new RotationListener());
		drag(300, 200, 200, 310);
		assertEquals(Math.PI / 2, cell.getRotation(), 1e-9);
		// a turned 200 x 100 window spans x 50..150 on screen
		assertEquals(50, new GeometryRect(0, 0, 200, 100).rotatedBounds(Math.PI / 2, 100, 50).getMinX(), 1e-9);
	}

	@Test
	public void shutterIgnoresAReleaseWithoutAPress() {
		use(new ShutterListener());
		mouse(MouseEvent.MOUSE_RELEASED, 100, 100);
	}

	@Test
	public void magnifierShowsWhileTheButtonIsDown() {
		use(new MagnifierListener());
		mouse(MouseEvent.MOUSE_PRESSED, 100, 100);
		assertTrue(hasMagnifier());
		mouse(MouseEvent.MOUSE_RELEASED, 100, 100);
		assertTrue(!hasMagnifier());
	}

	boolean hasMagnifier() {
		for (Component c : cell.getComponents())
			if (c instanceof ImageFrame)
				return true;
		return false;
	}

	@Test
	public void histogramCountsThePixels() {
		HistogramChart h = cell.getHistogramChart();
		h.setImage(cell.getImagePlus());
		int sum = 0;
		for (int n : h.getHistogram())
			sum += n;
		assertEquals(200 * 200, sum);
		assertEquals(1, h.getChart().getXYPlot().getDatasetCount());
	}
}

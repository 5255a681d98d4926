/*
 * Places measurement and annotation shapes at screen points derived from image pixels. It checks
 * their extents, statistics and handle positions, and how they survive a drag or an XML round
 * trip. It also checks how the page removes shapes through its listeners and its Delete key
 * bindings.
 */
package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.junit.Test;

import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.PageContainer;
import pl.com.norsalix.exhibeon.plugins.RunWindowLevel;
import pl.com.norsalix.med.utils.coords.Point2DDouble;

/** Measurements drawn on a 200 x 200 image of 0.5 mm pixels holding v = x, shown magnified twice. */
public class MeasurementTest {
	final FrameImage frame = Images.frame(200, 200, 0.5, (x, y) -> x);
	final ImagePanel2 cell = Images.cell(frame);

	/** screen point of image pixel (x, y) */
	Point at(double x, double y) {
		// Pixels are 0.5 mm, so pixel (x, y) is converted to millimetres before the viewport maps
		// it to the screen.
		return cell.getViewport().toViewPoint(new Point2DDouble(x * 0.5, y * 0.5));
	}

	<T extends AnnotationShape> T put(T s) {
		frame.addComponent(s);
		s.refreshLabel(false);
		return s;
	}

	static void drag(AnnotationShape s, Point from, Point to) {
		// Sends press, drag and release with the first button, as a mouse gesture would; the
		// release carries no button mask.
		s.mousePressed(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, from.x, from.y, 1, false));
		s.mouseDragged(new MouseEvent(s, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, to.x, to.y, 1, false));
		s.mouseReleased(new MouseEvent(s, MouseEvent.MOUSE_RELEASED, 0, 0, to.x, to.y, 1, false));
	}

	@Test
	public void distanceOnCalibratedImageReadsMillimetresAndFollowsItsHandle() {
		Point a = at(20, 30), b = at(80, 110);
		MeterPanel m = put(new MeterPanel(a.x, a.y, b.x, b.y, cell.getViewport()));
		// From pixel (20, 30) to (80, 110) is 60 by 80 pixels, a 100-pixel hypotenuse, which at
		// 0.5 mm is 50 mm.
		assertEquals(50.0, m.getExtent(), 0.5);
		// Moving the end to (20, 130) gives 0 by 100 pixels from the start, which is again 50 mm.
		drag(m, b, at(20, 130));
		assertEquals(50.0, m.getExtent(), 0.5);
		// saved as XML and read back
		assertEquals(50.0, new MeterPanel(XmlReader.parse(m.toXmlString()).getDocumentElement(), cell.getViewport()).getExtent(), 0.5);
	}

	@Test
	public void rectangleStatisticsSetTheWindow() {
		Point a = at(10, 20), b = at(30, 40);
		RectangleMeasurement r = put(new RectangleMeasurement(a.x, a.y, b.x, b.y, cell.getViewport()));
		// The 20 x 20 pixel box covers columns 10 to 29. Each value equals its column, so the
		// minimum is 10, the maximum 29, and the mean of 19.5 is reported as 20.
		assertEquals(400, r.getCount());
		assertEquals(10, r.getMinimum());
		assertEquals(29, r.getMaximum());
		assertEquals(20, r.getAverage());
		assertEquals(40.0, r.getExtent(), 0.5);
		new RunWindowLevel().applyNonlinearWindow(cell);
		// Width 19 is the box maximum minus its minimum, 29 - 10.
		assertEquals(19, cell.getWindowLevel().getWindowWidth());
		QuadRoi quad = new QuadRoi(a.x, a.y, b.x, b.y, cell.getViewport());
		// The start stays at (10, 20), so the centre handle lands midway, at (30, 40).
		quad.moveEndHandle(at(50, 60).x, at(50, 60).y);
		assertEquals(at(30, 40), quad.getCenterHandle().getScreenPosition());
	}

	@Test
	public void anglesAndProbes() {
		Point v = at(100, 100), e = at(150, 100);
		AngleMeasurement angle = new AngleMeasurement(v.x, v.y, v.x, v.y, cell.getViewport());
		angle.moveEndHandle(e.x, e.y);
		put(angle);
		assertEquals(90.0, angle.getExtent(), 1);
		// Dragging handle 2 to (150, 150) leaves the arms from vertex (100, 100) meeting at 45
		// degrees: one horizontal, one diagonal.
		drag(angle, angle.getHandles().get(2).getScreenPosition(), at(150, 150));
		assertEquals(45.0, angle.getExtent(), 1);

		AngleMarker cobb = new AngleMarker(v.x, v.y, v.x, v.y, cell.getViewport());
		cobb.moveEndHandle(e.x, e.y);
		Point placed = new Point(cobb.getHandles().get(3).getScreenPosition());
		// Repeating the same end move must not shift handle 3 again.
		cobb.moveEndHandle(e.x, e.y);
		assertEquals(placed, cobb.getHandles().get(3).getScreenPosition());
		put(cobb);
		cobb.getHandles().get(2).setPosition(50, 50);
		cobb.getHandles().get(3).setPosition(75, 75);
		assertEquals(45.0, cobb.getExtent(), 1);

		AngleMeasureElement hip = new AngleMeasureElement(v.x, v.y, v.x, v.y, cell.getViewport());
		hip.moveEndHandle(e.x, e.y);
		// Handle 6 lands 35 pixels along the 50-pixel line, at (135, 100).
		assertEquals(at(135, 100), hip.getHandles().get(6).getScreenPosition());
		// a handle moved level with another: the circle still goes through all three
		Point2DDouble a = hip.knob.handleA.getPosition();
		// With B level with A and 10 to its left, a circle through both has its centre on the
		// vertical midway between them, at a.x - 5.
		hip.knob.handleB.setPosition(a.x - 10, a.y);
		hip.knob.setActiveHandle(2);
		assertEquals(a.x - 5, hip.knob.center.getPosition().x, 0.01);

		Point p = at(123, 45);
		PixelProbe probe = put(new PixelProbe(p.x, p.y, p.x, p.y, cell.getViewport()));
		// The image holds v = x, so the value under column 123 is 123.
		assertEquals(123.0, probe.getExtent(), 0);
		PixelView view = put(new PixelView(p.x, p.y, p.x, p.y, cell.getViewport()));
		assertEquals("123 / 123", view.getLabel().getLines()[0]);
	}

	@Test
	public void polyLineSegmentsJoinAndLeaveTheirGroup() {
		PageContainer page = frame.getPanel();
		MeasureGroup g = new MeasureGroup();
		page.addListener(g);
		Point a = at(10, 10), b = at(60, 10), c = at(90, 90);
		CurveShape first = put(new CurveShape(a.x, a.y, b.x, b.y, cell.getViewport()));
		g.add(first);
		CurveShape second = put(new CurveShape(c.x, c.y, c.x, c.y, cell.getViewport()));
		g.add(second);
		// Adding the second curve to the group moves its start onto the first curve's end.
		assertEquals(first.getEndHandle().getPosition(), second.getStartHandle().getPosition());
		assertEquals(g, page.findListener(MeasureGroup.NAME));
		final int[] told = { 0 };
		page.addListener(new ShapeRemovalListener() {
			public void execute(AnnotationShape subject) { told[0]++; }
			public String describe() { return "count"; }
		});
		// Removing through the page notifies both listeners: the group drops the segment and the
		// counter runs once.
		page.remove(first);
		assertEquals(1, g.segments.size());
		assertEquals(1, told[0]);
	}

	@Test
	public void deleteRemovesTheSelectedShapeAndShiftDeleteAll() {
		PageContainer page = frame.getPanel();
		Point a = at(10, 10), b = at(60, 60);
		MeterPanel one = put(new MeterPanel(a.x, a.y, b.x, b.y, cell.getViewport()));
		put(new MeterPanel(b.x, a.y, a.x, b.y, cell.getViewport()));
		put(new MeterPanel(a.x, b.y, b.x, b.y, cell.getViewport()));
		page.setActivePage(one);
		// With one meter active, Delete removes just that one.
		press(page, 0);
		assertEquals(2, page.getPageCount());
		page.setActivePage(null);
		// With none active, a plain Delete still removes one of the two left.
		press(page, 0);
		assertEquals(1, page.getPageCount());
		put(new MeterPanel(a.x, a.y, b.x, a.y, cell.getViewport()));
		// Shift+Delete clears every remaining shape.
		press(page, KeyEvent.SHIFT_DOWN_MASK);
		assertEquals(0, page.getPageCount());
	}

	static void press(JComponent c, int modifiers) {
		// Looks up the action bound to Delete with these modifiers and runs it directly, so no key
		// event or focus is needed.
		Object key = c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, modifiers));
		c.getActionMap().get(key).actionPerformed(null);
	}
}

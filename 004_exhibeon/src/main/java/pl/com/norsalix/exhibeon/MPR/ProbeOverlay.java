/*
 * Draws a crosshair probe over an MPR view as a child component and turns mouse interaction into
 * slice navigation events. The constructor builds line segments from pairs of handles around the
 * view centre, adds the overlay to the view and selects the centre. selectPoint clamps a point,
 * lays out the handles through layoutHandles and then either fires a CoordinatesEvent or just
 * repaints. Hovering and pressing pick a DragMode in updateCursor, and mouseDragged uses that mode
 * to move the centre along one axis or both, or, for the BASE kind, to turn the skew line and fire
 * a SlicePositionEvent. The centre, selected point, angle and patient position are mutable state
 * shared by these paths, and updatePosition moves the crosshair from outside without firing a
 * frame change.
 */
package pl.com.norsalix.exhibeon.MPR;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.ConnectorLine;
import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.Handle;
import pl.com.norsalix.exhibeon.ImageViewport;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.Positionable;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.GuiUtils;
import pl.com.norsalix.med.utils.coords.Point2DDouble;
import pl.com.norsalix.med.utils.coords.Point3DDouble;

public class ProbeOverlay extends MprEventSource implements MouseMotionListener, MouseListener, Positionable, MouseWheelListener {
	public static Logger logger = Logger.getLogger(ProbeOverlay.class.getName());
	/**
	 * Set only by the enter*Mode methods, from updateCursor on hover, entry and press and from
	 * mouseExited; mouseDragged switches on it and paintComponent highlights the matching
	 * segments.
	 */
	DragMode mode;
	/**
	 * Segments 0 and 1 are the horizontal line left and right of the centre, 2 and 3 the vertical
	 * line above and below it, and for BASE 4 and 5 the two halves of the skew line; handles[2i]
	 * and handles[2i+1] are the ends of segments[i] as built in the constructor.
	 */
	ConnectorLine[] segments;
	Handle[] handles;
	ProbeKind kind;
	Cursor defaultCursor = GuiUtils.handCursor;

	Cursor verticalCursor = new Cursor(Cursor.S_RESIZE_CURSOR);
	Cursor horizontalCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
	Cursor skewCursor = new Cursor(Cursor.HAND_CURSOR);
	/**
	 * mouseDragged writes raw mouse coordinates here, while selectPoint stores the clamped value
	 * in selectedPoint, so the two can differ near the view edges.
	 */
	Point center;
	/** main point */
	Point selectedPoint = new Point();
	/**
	 * The inner segment ends stop this far from the centre, and contains accepts a square of twice
	 * this size around selectedPoint.
	 */
	private int handleSize = 8;
	ImageViewport mapper;
	MprView view;
	Color horizontalColor = GuiUtils.errorColor;
	Color verticalColor = GuiUtils.infoColor;
	Color skewColor = GuiUtils.warningColor;
	Color defaultColor = GuiUtils.panelColor;
	Color grayColor = new Color(127, 127, 127);
	/**
	 * In degrees; skew drags set it from the arc tangent of the drag offset, and computeProbe
	 * converts it to radians.
	 */
	double angle = 45.0;
	/**
	 * One instance is overwritten by computeProbe and by skew drags, so every SlicePositionEvent
	 * carries this same object.
	 */
	Point3DDouble patientPosition = new Point3DDouble(0.0, 0.0, 0.0);
	/**
	 * Reused as the ends of a 10 pixel horizontal base line from which layoutHandles derives the
	 * skew handles.
	 */
	Handle basePoint = new Handle(0, 0);
	Handle tipPoint = new Handle(0, 0);
	private static final String[] MESSAGES;

	// message texts are kept XOR-encoded and decoded once on class load
	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		// MESSAGES gets the decoded texts at the same indexes, and the log calls below pick them
		// by index.
		MESSAGES = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			MESSAGES[i] = decode(encoded[i]);
		}
	}

	/**
	 * XORs each character with a key chosen by its index modulo 5 from a fixed cycle of five
	 * values, and returns the interned result.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 77;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 84;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ProbeOverlay(MprView view, ProbeKind kind) {

		mapper = view.getMapper();
		this.view = view;
		// BASE probes get two extra segments and four extra handles for the skew line.
		if (kind == ProbeKind.BASE) {
			segments = new ConnectorLine[6];
			handles = new Handle[12];
		} else {
			segments = new ConnectorLine[4];
			handles = new Handle[8];
		}
		this.kind = kind;
		this.center = view.getViewCenter();
		// create horizontal segment
		Handle h01 = new Handle(0, center.y, mapper);
		// With centre x 100 and handleSize 8, the left segment ends at 91 and the right one starts
		// at 108, which leaves a gap around the centre.
		Handle h02 = new Handle(center.x - handleSize - 1, center.y, mapper);
		handles[0] = h01;
		handles[1] = h02;
		segments[0] = new ConnectorLine(h01, h02);

		Handle h03 = new Handle(center.x + handleSize, center.y, mapper);
		Handle h04 = new Handle(view.getWidth(), center.y, mapper);
		handles[2] = h03;
		handles[3] = h04;
		segments[1] = new ConnectorLine(h03, h04);

		// create vertical segment
		Handle h11 = new Handle(center.x, 0, mapper);
		Handle h12 = new Handle(center.x, center.y - handleSize, mapper);
		handles[4] = h11;
		handles[5] = h12;
		segments[2] = new ConnectorLine(h11, h12);

		Handle h13 = new Handle(center.x, center.y + handleSize + 1, mapper);
		Handle h14 = new Handle(center.x, view.getHeight(), mapper);
		handles[6] = h13;
		handles[7] = h14;
		segments[3] = new ConnectorLine(h13, h14);

		if (kind == ProbeKind.BASE) {
			Handle baseStart = new Handle(center.x - 10, center.y, mapper);
			Handle baseEnd = new Handle(center.x, center.y, mapper);
			// define base (skew) line
			ConnectorLine base = new ConnectorLine(baseStart, baseEnd);

			// create skew 1st segment
			Handle ah01 = base.handleAtAngle(2, angle, handleSize);
			Handle ah02 = base.handleAtAngle(2, angle, 800);
			handles[8] = ah01;
			handles[9] = ah02;
			segments[4] = new ConnectorLine(handles[8], handles[9]);

			// create skew 2nd segment

			Handle ah03 = base.handleAtAngle(2, angle + 180.0, handleSize);
			Handle ah04 = base.handleAtAngle(2, angle + 180.0, 800);
			handles[10] = ah03;
			handles[11] = ah04;
			segments[5] = new ConnectorLine(handles[10], handles[11]);
		}
		// selectPoint with true fires an initial CoordinatesEvent when the view already has a
		// mapper.
		view.add(this);
		resize(view.getWidth(), view.getHeight());
		addMouseMotionListener(this);
		addMouseListener(this);
		addMouseWheelListener(this);
		selectPoint(center.x, center.y, true);
	}

	/**
	 * Picks a point 20 pixels right of the centre on the skew line and reports its patient
	 * location. With centre (100, 100) and angle 45, tan is 1, so the point is (120, 120); the
	 * mapper rounds it into image pixels before the frame converts it.
	 */
	public SlicePositionEvent computeProbe() {
		int distance = 20;
		int x = getCenter().x + distance;
		double rad = AppUtilities.toRadians(getAngle());
		int y = (int) (Math.round(getCenter().y + (distance) * Math.tan(rad)));
		FrameImage frame = view.getDisplayedFrame();
		Point p = new Point(x, y);
		p = view.getMapper().toRoundedPoint(p);
		double[] pffd = frame.getPatientPixelLocation(p.x, p.y);

		patientPosition.setPosition(pffd);
		return new SlicePositionEvent(this, rad, patientPosition);
	}

	public void resize(int width, int height) {
		setBounds(0, 0, width, height);
	}

	/**
	 * The frame turns the patient position into a millimetre position and the mapper turns that
	 * into a view point; selectPoint runs with false, so it only repaints and fires no frame
	 * change. With no frame displayed it returns at once, and with no mapper it only logs.
	 */
	public void updatePosition(Point3DDouble pdd) {

		FrameImage frame = view.getDisplayedFrame();
		if (frame == null)
			return;
		Point2DDouble localPos = frame.getMilimeterPositionOnFrame(pdd, true);
		logger.debug(MESSAGES[5] + localPos + MESSAGES[4]);
		mapper = view.getMapper();

		if (mapper != null) {
			if (pdd == null) {
				setPanelSize(view.getWidth(), view.getHeight());
			} else {
				Point p = mapper.toViewPoint(localPos);
				logger.debug(MESSAGES[7] + p);

				center.x = p.x;
				center.y = p.y;
				selectPoint(p.x, p.y, false);
			}
		} else if (logger.isInfoEnabled()) {
			logger.info(MESSAGES[6]);
		}
	}

	/** select this position */
	private void selectPoint(int x, int y, boolean notifyParent) {
		// Keeps the point at least 3 pixels inside the view: in a view 200 wide, x ranges from 3
		// to 196, so x = -5 becomes 3.
		int gap = 3;
		if (x < gap)
			x = gap;
		if (y < gap)
			y = gap;
		int width = view.getWidth() - gap - 1;
		int height = view.getHeight() - gap - 1;
		if (x > width)
			x = width;
		if (y > height)
			y = height;
		// width is reused here as the handle size passed to layoutHandles.
		width = handleSize;
		selectedPoint.x = x;
		selectedPoint.y = y;
		layoutHandles(x, y, width);
		if (notifyParent) {

			Point p = new Point(x, y);
			// Without a mapper no patient location can be computed, so the point is only
			// repainted.
			mapper = view.getMapper();
			if (mapper == null) {
				repaint();
				return;
			}
			double[] pdd = view.toPatientLocation(p);
			fireFrameChanged(new CoordinatesEvent(this, pdd));
		} else {
			repaint();
		}
	}

	public double[] getPatientCoords() {

		return view.toPatientLocation(selectedPoint);
	}

	/**
	 * Puts the outer ends 2 pixels inside the view edges and the inner ends around (x, y); for
	 * BASE it rebuilds the skew line through (x, y) at distances handleSize and 600 and copies the
	 * new handle coordinates into segments 4 and 5.
	 */
	private void layoutHandles(int x, int y, int handleSize) {
		int height = view.getHeight();
		handles[0].setScreenPosition(2, y);
		handles[1].setScreenPosition(x - handleSize - 1, y);
		handles[2].setScreenPosition(x + handleSize, y);
		handles[3].setScreenPosition(view.getWidth() - 2, y);
		handles[4].setScreenPosition(x, 2);
		handles[5].setScreenPosition(x, y - handleSize);
		handles[6].setScreenPosition(x, y + handleSize + 1);
		handles[7].setScreenPosition(x, height - 2);

		if (kind == ProbeKind.BASE) {

			// handle layout
			basePoint.setScreenPosition(x - 10, y);
			tipPoint.setScreenPosition(x, y);
			// recompute lines
			ConnectorLine base = new ConnectorLine(basePoint, tipPoint);
			Handle ah01 = base.handleAtAngle(2, angle, this.handleSize);
			Handle ah02 = base.handleAtAngle(2, angle, 600);
			handles[8] = ah01;
			handles[9] = ah02;
			segments[4].setEndpoints(handles[8].getScreenPosition().x, handles[8].getScreenPosition().y,
					handles[9].getScreenPosition().x, handles[9].getScreenPosition().y);
			// create skew 2nd segment

			Handle ah03 = base.handleAtAngle(2, angle + 180.0, this.handleSize);
			Handle ah04 = base.handleAtAngle(2, angle + 180.0, 600);
			handles[10] = ah03;
			handles[11] = ah04;
			segments[5].setEndpoints(handles[10].getScreenPosition().x, handles[10].getScreenPosition().y,
					handles[11].getScreenPosition().x, handles[11].getScreenPosition().y);
		}
	}

	@Override
	public void paintComponent(Graphics g1) {
		Graphics2D g = (Graphics2D) g1;

		// Segments 0 and 1 light up in VERTICAL mode and 2 and 3 in HORIZONTAL mode, because
		// hovering a line selects the mode that moves it across its own direction; ALL highlights
		// every segment.
		for (int i = 0; i < segments.length; i++) {

			if (i < 2) {
				g.setColor(mode == DragMode.VERTICAL || mode == DragMode.ALL ? verticalColor : defaultColor);
			} else if (i > 1 && i < 4) {
				g.setColor(mode == DragMode.HORIZONTAL || mode == DragMode.ALL ? horizontalColor : defaultColor);
			} else if (i <= 3)
				g.setColor(defaultColor);
			else if (i < 6)
				g.setColor(mode == DragMode.SKEW || mode == DragMode.ALL ? skewColor : defaultColor);
			else
				g.setColor(defaultColor);
			segments[i].paint(g);
		}
	}

	@Override
	public boolean contains(int x, int y) {

		// Reports a hit only on a segment, a handle or the square of side 2 × handleSize around
		// selectedPoint, so other points are not treated as inside this overlay.
		for (int i = 0; i < segments.length; i++) {
			boolean b = segments[i].contains(x, y);
			if (b)
				return true;
		}
		for (int i = 0; i < handles.length; i++) {
			boolean b = handles[i].contains(x, y);
			if (b)
				return true;
		}
		Rectangle r = new Rectangle(selectedPoint.x - handleSize, selectedPoint.y - handleSize, handleSize * 2, handleSize * 2);
		return r.contains(x, y);
	}

	private void enterAllMode() {
		mode = DragMode.ALL;
		view.setCursor(defaultCursor);
	}

	private void enterHorizontalMode() {
		mode = DragMode.HORIZONTAL;
		view.setCursor(horizontalCursor);
	}

	private void enterVerticalMode() {
		mode = DragMode.VERTICAL;
		view.setCursor(verticalCursor);
	}

	private void enterSkewMode() {
		mode = DragMode.SKEW;
		view.setCursor(skewCursor);
	}

	private void enterNoneMode() {
		mode = DragMode.NON;
		view.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public void mouseDragged(MouseEvent e) {

		int y = e.getY();
		int x = e.getX();

		// The mode picked at press time decides the drag: ALL moves the centre to the mouse,
		// HORIZONTAL moves it only in x and VERTICAL only in y, and selectPoint then fires a
		// CoordinatesEvent.
		switch (mode) {
		case ALL:
			center.x = x;
			center.y = y;
			break;

		case HORIZONTAL:
			y = center.y;
			center.x = e.getX();
			break;
		case SKEW:
			// calculate the skew
			double atan = Math.atan((double) (y - center.y) / (x - center.x));
			if (logger.isDebugEnabled()) {

				logger.debug(MESSAGES[2] + atan);
			}
			angle = AppUtilities.toDegrees(atan);

			// calculate patient position

			Point p = new Point(x, y);
			p = mapper.toRoundedPoint(p);
			double[] pffd = view.getDisplayedFrame().getPatientPixelLocation(p.x, p.y);
			// The relayout uses the unchanged centre, so only the skew line turns, and the early
			// return skips the frame change event that the other modes fire.
			y = center.y;
			x = center.x;
			patientPosition.setPosition(pffd);
			fireNavigated(new SlicePositionEvent(this, atan, patientPosition));

			selectPoint(x, y, false);

			return;
		case VERTICAL:
			x = center.x;
			center.y = e.getY();
			break;
		}
		logger.debug(MESSAGES[1] + x + MESSAGES[0] + y + "");
		selectPoint(x, y, true);

	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// While button 1 is held, the mode stays as it was at press, so crossing another segment
		// during a drag cannot switch it.
		int m = e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK;
		if (m != 0)
			return;
		updateCursor(e.getX(), e.getY());
		repaint();
	}

	/** modify cursor */
	private void updateCursor(int x1, int y) {

		// Skew segments are tested first, so where they overlap the horizontal or vertical lines
		// the skew mode is chosen; a point on no segment yields ALL.
		if (kind == ProbeKind.BASE) {
			if (segments[4].contains(x1, y)) {
				enterSkewMode();
				return;
			}

			if (segments[5].contains(x1, y)) {
				enterSkewMode();
				return;
			}
		}

		if (segments[0].contains(x1, y) || segments[1].contains(x1, y)) {
			enterVerticalMode();
			return;
		}

		if (segments[2].contains(x1, y) || segments[3].contains(x1, y)) {
			enterHorizontalMode();
			return;
		}

		enterAllMode();
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// should ignore when still buton pressed (mouse pressed with drag motion)
		int m = e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK;
		if (m == InputEvent.BUTTON1_DOWN_MASK)
			return;
		updateCursor(e.getX(), e.getY());
		repaint();

	}

	@Override
	public void mouseExited(MouseEvent e) {
		// A drag that leaves the overlay keeps its mode; any other exit resets it to NON with the
		// default cursor.
		int m = e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK;
		if (m != 0)
			return;
		enterNoneMode();
		repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The press location sets the mode before dragging starts; the true state change and the
		// grid cell selection mark this view as active, and mouseReleased later sends false.
		updateCursor(e.getX(), e.getY());
		fireRedraw(new StateChangeEvent(this, true));
		view.getGrid().selectCell(getOwner());
		repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {

		fireRedraw(new StateChangeEvent(this, false));

	}

	public ImagePanel2 getOwner() {
		return view;
	}

	@Override
	public int getMode() {
		return 0;
	}

	@Override
	public void setSize2(int w, int h) {

	}

	@Override
	public void setPanelSize(int width, int height) {
		// Only a real size change recentres the crosshair: 400 × 300 puts it at (200, 150) without
		// firing a frame change.
		if (width != getBounds().width || height != getBounds().height) {
			setBounds(0, 0, width, height);
			center.x = width / 2;
			center.y = height / 2;
			selectPoint(center.x, center.y, false);
		}
	}

	public double getAngle() {
		return angle;
	}

	public Point getCenter() {
		return center;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (logger.isDebugEnabled())
			logger.debug(MESSAGES[3]);
	}
}

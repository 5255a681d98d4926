/*
 * An angle-measuring region of interest drawn on an image viewport, built on SliceRangeRoi.
 * updateState adds two extra handles joined by a connector line and a CircleHandles ring, then
 * calls deselect, which sets projectedPoint, projectedOffset and startOffset; paint needs all
 * three, so updateState must run before paint. setActiveHandle and placeEndHandles move handles
 * and fire imageEvent. paint draws an arc between edges 5 and 0 plus guide lines, and setHovered
 * formats six label lines from distances, the angle and the scales. Most methods branch on
 * Config.mode, and mode 0 takes the fuller path.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.utilities.GuiUtils;
import pl.com.norsalix.med.utils.coords.Point2DDouble;

public class AngleTool extends SliceRangeRoi {

	/**
	 * Appends 0.7 to ratios; placeEndHandles reads ratios.get(2) as the fraction along edge 0
	 * where handle 6 is placed.
	 */
	public AngleTool(int i, int i0, int i1, int i2, ImageViewport imageViewport) {
		super(i, i0, i1, i2, imageViewport);
		ratios.add(0.7D);
	}
	public static Logger log = Logger.getLogger(AngleMeasureElement.class.getName());
	/**
	 * Foot of the perpendicular from handle 7 onto the line through handles 0 and 1, recomputed in
	 * deselect and read by paint and setHovered.
	 */
	Point2DDouble projectedPoint = new Point2DDouble();
	Handle projectedOffset;
	Handle startOffset;
	CircleHandles circleHandles;
	ImageEvent imageEvent;

	@Override
	public void updateState() {
		super.updateState();
		// Both new handles start stacked on the start handle's screen position and are spread out
		// later by placeEndHandles and setActiveHandle.
		int x = getStartHandle().getScreenPosition().x;
		int y = getStartHandle().getScreenPosition().y;
		Handle handle = new Handle(x, y, context);
		this.addHandle(handle);
		Handle handle0 = new Handle(x, y, context);
		this.addHandle(handle0);
		this.addEdge(new ConnectorLine(handle, handle0));
		// The ring is registered both as an event listener and as a child component, so it
		// receives events and is also reachable from contains and paint.
		circleHandles = new CircleHandles(handle0, 45D, this);
		addEventListener(circleHandles);
		this.addCircleHandles(circleHandles);
		// The same event object, tied to handle0, is fired after every geometry change.
		imageEvent = new ImageEvent(handle0, this);
		this.deselect();
	}

	private void addCircleHandles(CircleHandles circleHandles) {
		add(circleHandles);
		children.add(circleHandles);
	}

	@Override
	public void setActiveHandle(int i) {
		int mode = Config.mode;
		ConnectorLine connectorLine = (ConnectorLine) getEdges().get(0);
		ConnectorLine firstArm = (ConnectorLine) getEdges().get(1);
		ConnectorLine secondArm = (ConnectorLine) getEdges().get(2);
		if (mode == 0) {
			// For handles 2 to 5, the angle between edge 0 and the line from the second arm's
			// centre to the first arm's centre is computed, and handle 6 is rotated by it (the
			// loop runs only for k = 6).
			if (i > 1 && i < 6) {
				Point2DDouble start = firstArm.getCenter();
				Point2DDouble end = secondArm.getCenter();
				scratchStart.setPosition(start.x, start.y);
				scratchEnd.setPosition(end.x, end.y);
				double d = connectorLine.angleTo(new ConnectorLine(scratchEnd, scratchStart));
				// handles 2..3 turn around the second arm's point, the others around the first arm's
				Point2DDouble pivot = (i < 4) ? end : start;
				for (int k = 6; k < 7; k++) {
					((Handle) getHandles().get(k)).orbitAround(pivot, d);
				}
			} else if (i == 6) {
				updateHandle(i, connectorLine);
			}
			// The event is fired directly only for handles 0, 1 and 6; otherwise deselect
			// recomputes the offsets and fires it itself.
			if (getActive() && (i <= 1 || i >= 6) && i != 7) {
				fireEvent(imageEvent);
			} else {
				deselect();
			}
		} else {
			// Outside mode 0, only handle 1 is snapped to edge 0.
			if (i == 1) {
				updateHandle(i, connectorLine);
			}
			deselect();
			fireEvent(imageEvent);
		}
		super.setActiveHandle(i);
		// Copies live handle positions into the handles array; outside mode 0 the break stops
		// after handles[0]. getHandles must hold at least handles.length entries.
		int i0 = 0;
		while (i0 < handles.length) {
			handles[i0].copyPosition((Handle) getHandles().get(i0));
			i0 = i0 + 1;
			if (mode != 0) {
				break;
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent mouseEvent) {
		// Drags whose source is the ring are not passed to the superclass, so dragging the ring
		// does not move the region.
		if (!(mouseEvent.getSource() instanceof CircleHandles)) {
			super.mouseDragged(mouseEvent);
		}
	}

	@Override
	protected void placeEndHandles() {
		super.placeEndHandles();
		ConnectorLine connectorLine = (ConnectorLine) getEdges().get(0);
		Handle handle = (Handle) getHandles().get(2);
		double d = 12D;
		context.unitsToPixels(d, (byte) 1);
		d = 50D;
		byte b = 1;
		// 50 units converted to pixels with unit code 1; this is how far handle 7 is pushed from
		// handle 6.
		int distance = context.unitsToPixels(d, b);
		Point point = connectorLine.pointAt(ratios.get(2).doubleValue());
		((Handle) getHandles().get(6)).setScreenPosition(point.x, point.y);
		Handle handle0 = (Handle) getHandles().get(7);
		double d1 = connectorLine.getAngle();
		double d2 = 1.5707963267948966;
		int offsetAngle = -60;
		// i is the sign of (edge angle − π/2): 1 above, 0 equal, −1 below.
		int i = d1 > d2 ? 1 : (d1 == d2 ? 0 : -1);
		if (Config.mode == 0) {
			// lines pointing to the left side get the label on the other side
			if (i > 0) {
				// In mode 0, angles strictly between π/2 and 3π/2 get offset 60 and all others
				// −60. For example, angle π gives i=1, then π<4.71 so 60; angle 0.5 gives i=−1 and
				// stays −60.
				double d3 = d2 * 3.0D;
				i = (d1 < d3) ? -1 : (d1 == d3) ? 0 : 1;
				if (i < 0) {
					offsetAngle = 60;
				}
			}
		} else {
			// Outside mode 0 the sign value −1, 0 or 1 itself is used as the offset angle.
			offsetAngle = i;
		}
		Handle handle1 = connectorLine.handleAt(point, offsetAngle, distance, connectorLine.getStartHandle().getTransform());
		handle0.setScreenPosition(handle1.getScreenPosition().x, handle1.getScreenPosition().y);
		fireEvent(imageEvent);
		deselect();
	}

	@Override
	public void paint(Graphics gc) {
		super.paint(gc);
		circleHandles.paint(gc);
		ConnectorLine connectorLine = (ConnectorLine) getEdges().get(0);
		ConnectorLine connectorLine0 = (ConnectorLine) getEdges().get(5);
		Handle handle = (Handle) getHandles().get(7);
		Handle handle0 = (Handle) getHandles().get(0);
		// projectedOffset and startOffset are dereferenced here, so deselect must have run at
		// least once.
		Point point = context.toViewPoint(projectedPoint);
		Point point0 = handle.getScreenPosition();
		Color color = gc.getColor();
		Point point1 = projectedOffset.getScreenPosition();
		Point point2 = handle0.getScreenPosition();
		Point point3 = startOffset.getScreenPosition();
		Graphics2D graphics2D = (Graphics2D) gc;
		// Edge 5 is passed as the first line, so the arc is centred on edge 5's first point.
		drawArcs(gc, connectorLine0, connectorLine, context);
		graphics2D.setColor(GuiUtils.textBackgroundColor);
		graphics2D.drawLine(point1.x, point1.y, point.x, point.y);
		graphics2D.drawLine(point3.x, point3.y, point2.x, point2.y);
		GuiUtils.drawDashedLine(graphics2D, point, point0);
		GuiUtils.drawDashedLine(graphics2D, point1, point3);
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		graphics2D.setColor(color);
	}

	public void drawArcs(Graphics gc, ConnectorLine connectorLine, ConnectorLine connectorLine0, ImageViewport imageViewport) {
		double d = Math.min(connectorLine.getLength(), connectorLine0.getLength());
		double d0 = 3.141592653589793 - connectorLine.angleBetween(connectorLine0);
		double d1 = 6.283185307179586 - connectorLine.getAngle();
		int i = (int) connectorLine.getX1();
		int i0 = (int) connectorLine.getY1();
		// Radius is a quarter of the shorter line, at least 20: lengths 200 and 120 give 30, while
		// 40 and 60 give round(10)=10, raised to 20.
		double d2 = Math.max(Math.round(d * 1D / 4D), 20D);
		gc.setColor(GuiUtils.textBackgroundColor);
		int i2 = (int) Math.toDegrees(d1);
		// The sweep is negative (π − angleBetween) in degrees; for perpendicular lines it is −90.
		int i3 = -((int) Math.toDegrees(d0));
		double d3 = 3.141592653589793 - connectorLine.angleTo(connectorLine0);
		// i1 is the sign of π − angleTo; in mode 0 a positive sign flips the sweep, and i1 is then
		// reused as the bounding box's left x (centre x minus radius).
		int i1 = d3 > 0.0D ? 1 : (d3 == 0.0D ? 0 : -1);
		if (Config.mode == 0) {
			if (i1 > 0) i3 = -i3;
			i1 = i - (int) d2;
		}
		// A wide arc in the background colour is drawn, then a 1-pixel-inset arc in the line
		// colour over it, so the line-coloured arc is outlined.
		gc.drawArc(i1, i0 - (int) d2, (int) d2 * 2, (int) d2 * 2, i2, i3);
		gc.setColor(GuiUtils.lineColor);
		gc.drawArc(i1 + 1, i0 - (int) d2 + 1, ((int) d2 * 2) - 2, ((int) d2 * 2) - 2, i2, i3);
	}

	@Override
	public void deselect() {
		super.deselect();
		Handle handle = (Handle) getHandles().get(7);
		Handle handle0 = (Handle) getHandles().get(0);
		Handle handle1 = (Handle) getHandles().get(1);
		Handle handle2 = (Handle) getHandles().get(2);
		Handle handle4 = (Handle) getHandles().get(4);
		// Projects handle 7 onto the line through handles 0 and 1.
		projectedPoint = GeometryUtils.projectOntoLine(handle.getPosition(), handle0.getPosition(), handle1.getPosition());
		ConnectorLine connectorLine = (ConnectorLine) getEdges().get(0);
		double d = connectorLine.angleTo((ConnectorLine) getEdges().get(5));
		double d0 = -90D;
		double d1 = 3.141592653589793;
		double d2 = d;
		double d3 = d1;
		if (Config.mode == 0) {
			// In mode 0 the offset direction is 90 when angleTo exceeds π, else −90, and the
			// distance is half the larger scale plus 5; widthScale 20 and heightScale 30 give 15 +
			// 5 = 20.
			d0 = (d2 > d3) ? 90D : d0;
			d2 = Math.max(widthScale / 2D, heightScale / 2D);
			d3 = 5D;
		}
		d2 = d2 + d3;
		// Both offset handles are shifted by the same direction and distance, from projectedPoint
		// and from handle 0 respectively.
		projectedOffset = connectorLine.handleAt(projectedPoint, d0, d2, context);
		startOffset = connectorLine.handleAt(handle0.getPosition(), d0, d2, context);
		fireEvent(imageEvent);
	}

	@Override
	public void setHovered(boolean b) {
		ConnectorLine connectorLine = (ConnectorLine) getEdges().get(0);
		Handle handle = (Handle) getHandles().get(7);
		Handle handle0 = (Handle) getHandles().get(0);
		double d = projectedPoint.distance(handle.getPosition());
		double d0 = projectedPoint.distance(handle0.getPosition());
		double d1 = Math.toDegrees(3.141592653589793 - connectorLine.angleBetween((ConnectorLine) getEdges().get(5)));
		double d2 = circleHandles.getRadius() * 2D;
		String[] stringArray = new String[6];
		// Each line is a translated label plus a format suffix from the table, filled with one
		// double: diameter, angle in degrees, the two distances, then the width and height scales.
		stringArray[0] = String.format(TranslationLoader.translate(AngleTool.labels[2]) + AngleTool.labels[6], d2);
		stringArray[1] = String.format(TranslationLoader.translate(AngleTool.labels[1]) + AngleTool.labels[5], d1);
		stringArray[2] = String.format(TranslationLoader.translate(AngleTool.labels[3]) + AngleTool.labels[6], d);
		stringArray[3] = String.format(TranslationLoader.translate(AngleTool.labels[4]) + AngleTool.labels[6], d0);
		stringArray[4] = String.format(TranslationLoader.translate(AngleTool.labels[7]) + AngleTool.labels[6], widthScale);
		stringArray[5] = String.format(TranslationLoader.translate(AngleTool.labels[0]) + AngleTool.labels[6], heightScale);
		label.setLines(stringArray);
	}

	@Override
	public boolean contains(int i, int i0) {
		boolean b0 = super.contains(i, i0);
		if (Config.mode == 0) {
			if (b0) {
				return true;
			}
			b0 = circleHandles.contains(i, i0);
		}
		if (Config.mode == 0) {
			if (b0) {
				return true;
			}
			b0 = false;
		}
		return b0;
	}

	@Override
	public String getTypeName() {
		return super.getTypeName();
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public double getExtent() {
		return 20.0;
	}

	@Override
	public void setLabelText(String[] stringArray) {

	}

	/**
	 * Decoded once at class load; setHovered uses indexes 0 to 7.
	 */
	private static final String[] labels;
	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "" };
		labels = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			labels[i] = decode(encoded[i]);
		}
	}

	/**
	 * XORs each char with a key that cycles over five values by position mod 5; the length is
	 * unchanged, applying it twice returns the input, and the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 31;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

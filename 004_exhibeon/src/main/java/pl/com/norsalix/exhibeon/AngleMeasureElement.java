/*
 * Models an angle-and-distance measurement overlay built from eight handles: the two inherited
 * base handles (0 and 1), two cross lines on handles 2–3 and 4–5 joined into a quadrilateral, an
 * edge from handle 6 to handle 7, and a circular knob on handle 7. updateState builds this
 * geometry and setActiveHandle reacts to drags by re-placing or rotating parts. deselect
 * recomputes the projected center, the perpendicular end points and the diameters, and paint and
 * setHovered then read these. Several methods branch on the static Config.stateFlag and behave
 * differently when it is nonzero.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.utilities.GuiUtils;
import pl.com.norsalix.med.utils.coords.Point2DDouble;

public class AngleMeasureElement extends MeterPanel {
	public static Logger logger2 = Logger.getLogger(AngleMeasureElement.class.getName());
	ConnectorLine baseLine;
	/**
	 * Snapshot of handles 0 and 1 from the last sync, so baseLine is the base edge as it was
	 * before the current drag.
	 */
	Handle handles3[];
	/**
	 * Reusable handles that hold the centers of the two cross lines while a rotation angle is
	 * computed.
	 */
	private Handle tmpPointA = new Handle(0, 0, context);
	private Handle tmpPointB = new Handle(1, 1, context);
	/**
	 * Foot of the perpendicular from handle 7 onto the line through handles 0 and 1; set by
	 * deselect.
	 */
	Point2DDouble center = new Point2DDouble();
	/**
	 * Dimension-line end points built in deselect; paint dereferences them, so deselect must run
	 * before the first paint, as updateState ensures.
	 */
	Handle endPointA, endPointB;
	CircleHandles knob;

	// relative positions of lines on baseLine
	double ratios[] = { 0.5, 0.2, 0.7 };

	/**
	 * Twice the perpendicular distances of handles 2 and 4 from the base line, shown in the hover
	 * label.
	 */
	double diameterA, diameterB;
	/**
	 * Label fragments that setHovered uses as format patterns and suffixes.
	 */
	private static final String[] labelTexts = setLabelTexts();

	private static String[] setLabelTexts() {
		String[] result = { "", "", "", "", "", "", "", "" };
		for (int index = 0; index < result.length; index++) {
			result[index] = decode(result[index]);
		}
		return result;
	}

	// XOR-decodes a stored string with a five-value rolling key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 79;
				break;
			case 1:
				key = 13;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 116;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public AngleMeasureElement(Element e, ImageViewport vn) {
		super(e, vn);
	}

	public AngleMeasureElement(int hSz, int vSz, int labelPosition, int handlePosition, ImageViewport vn) {
		super(hSz, vSz, labelPosition, handlePosition, vn);
	}

	/**
	 * Builds the extra geometry on top of the inherited base: six new handles, all starting at the
	 * start handle's screen position, and five edges. Edges 1 and 2 are the cross lines, 3 and 4
	 * join their ends, and 5 runs from handle 6 to handle 7, matching the indices the other
	 * methods read.
	 */
	@Override
	public void updateState() {
		int state = Config.stateFlag;
		super.updateState();
		// handles3 is rebuilt from the current positions of handles 0 and 1, and baseLine is bound
		// to these copies rather than to the live handles.
		handles3 = new Handle[2];

		handles3[0] = new Handle(0, 0, getContext());
		handles3[1] = new Handle(1, 1, getContext());

		handles3[0].copyPosition(getHandles().get(0));
		handles3[1].copyPosition(getHandles().get(1));

		baseLine = new ConnectorLine(handles3[0], handles3[1]);

		int x, y;
		x = getStartHandle().getScreenPosition().x;
		y = getStartHandle().getScreenPosition().y;

		Handle handle1 = new Handle(x, y, context);
		addHandle(handle1);
		Handle handle2 = new Handle(x, y, context);
		addHandle(handle2);
		ConnectorLine line = new ConnectorLine(handle1, handle2);
		addEdge(line);

		Handle handle3 = new Handle(x, y, context);
		addHandle(handle3);
		Handle handle4 = new Handle(x, y, context);
		addHandle(handle4);
		line = new ConnectorLine(handle3, handle4);
		addEdge(line);
		line = new ConnectorLine(handle1, handle3);
		addEdge(line);
		line = new ConnectorLine(handle2, handle4);
		addEdge(line);

		Handle handle5 = new Handle(x, y, context);
		addHandle(handle5);
		Handle handle6 = new Handle(x, y, context);
		addHandle(handle6);
		line = new ConnectorLine(handle5, handle6);

		addEdge(line);
		// The knob follows handle 7, the far end of edge 5.
		knob = new CircleHandles(handle6, 45.0, this);
		add(knob);
		// Runs deselect so that center, endPointA and endPointB exist before paint needs them.
		deselect();
		if (Config.optionToggled)
			Config.stateFlag = ++state;
	}

	/**
	 * Adjusts the figure after handle handleHit moved. For base handles 0 and 1, an inactive
	 * figure is laid out anew; otherwise the moved handle is projected back onto the previous base
	 * line. Moving a cross-line handle (2–5) rotates the base edge and handle 6 to follow, and
	 * handle 6 is kept on the base edge. handles3 is resynced at the end.
	 */
	@Override
	public void setActiveHandle(int handleHit) {
		int state = Config.stateFlag;
		ConnectorLine baseLineCandidate = (ConnectorLine) getEdges().get(0);

		ConnectorLine lineA = (ConnectorLine) getEdges().get(1);
		ConnectorLine lineB = (ConnectorLine) getEdges().get(2);
		// With a nonzero state flag only handle 2 is projected onto the base edge, and the method
		// returns after syncing just handle 0.
		if (state != 0) {
			if (handleHit == 2)
				placeVertex(handleHit, baseLineCandidate);
			deselect();
			handles3[0].copyPosition(getHandles().get(0));
			return;
		}
		if (handleHit < 2) {

			if (!getActive()) {
				placeOuterVertices();
			} else {
				placeVertex(handleHit, baseLine);
				if (handleHit == 0)
					deselect();
			}
		} else if (handleHit < 6) {

			// The rotation angle is the angle between the base edge and the line from lineB's
			// center to lineA's center, so after orbiting, the base edge lines up with the two
			// cross-line centers.
			Point2DDouble lA = lineA.getCenter();
			Point2DDouble lB = lineB.getCenter();

			tmpPointA.setPosition(lA.x, lA.y);
			tmpPointB.setPosition(lB.x, lB.y);

			ConnectorLine anti = new ConnectorLine(tmpPointB, tmpPointA);
			double angleToFollow = baseLineCandidate.angleTo(anti);
			Point2DDouble pivot;
			// Handles 2 and 3 belong to lineA, so their rotation pivots on lineB's center; handles
			// 4 and 5 pivot on lineA's center.
			if (handleHit < 4)
				pivot = lB;
			else
				pivot = lA;
			baseLineCandidate.orbitAround(pivot, angleToFollow);
			// Only handle 6 is rotated along with the base edge.
			for (int b = 6; b < 7; ++b) {
				Handle hx = getHandles().get(b);
				hx.orbitAround(pivot, angleToFollow);
			}

		} else if (handleHit == 6)
			placeVertex(handleHit, baseLineCandidate);
		// Derived values are recomputed when the figure is inactive, when a cross-line handle
		// moved, or when handle 7 moved.
		if (!getActive() || (handleHit > 1 && handleHit < 6) || handleHit == 7) {
			deselect();
		}

		for (int i = 0; i < handles3.length; i++) {
			handles3[i].copyPosition(getHandles().get(i));
		}

	}

	/**
	 * Snaps the given handle to its orthogonal projection on basel.
	 */
	private void placeVertex(int handleNr, ConnectorLine basel) {
		Handle angleVertex = getHandles().get(handleNr);
		Point2DDouble proj = basel.projectPoint(angleVertex.getPosition());
		angleVertex.setPosition(proj.x, proj.y);
	}

	/**
	 * Lays out handles 2–7 relative to the base edge. Handles 2 and 3 sit 12 units to either side
	 * of its midpoint (ratio 0.5), and handles 4 and 5 sit 8 units to either side of the point at
	 * ratio 0.2. Handle 6 lies on the edge at ratio 0.7, and handle 7 sits 50 units from it.
	 */
	private void placeOuterVertices() {
		int state = Config.stateFlag;
		ConnectorLine baseLineCandidate = (ConnectorLine) getEdges().get(0);
		Point pXX = baseLineCandidate.pointAt(ratios[0]);
		Handle outerVertex = (Handle) getHandles().get(2);
		int distanceXpx = context.unitsToPixels(12.0, (byte) 1);
		Handle vertex = baseLineCandidate.handleAt(pXX, 90.0, distanceXpx,
				baseLineCandidate.getViewport());
		outerVertex.setScreenPosition(vertex.getScreenPosition().x, vertex.getScreenPosition().y);

		outerVertex = (Handle) getHandles().get(3);
		vertex = baseLineCandidate.handleAt(pXX, -90.0, distanceXpx, baseLineCandidate.getViewport());
		outerVertex.setScreenPosition(vertex.getScreenPosition().x, vertex.getScreenPosition().y);

		int distanceYpx = context.unitsToPixels(8.0, (byte) 1);
		pXX = baseLineCandidate.pointAt(ratios[1]);
		outerVertex = (Handle) getHandles().get(4);
		vertex = baseLineCandidate.handleAt(pXX, 90.0, distanceYpx, baseLineCandidate.getViewport());
		outerVertex.setScreenPosition(vertex.getScreenPosition().x, vertex.getScreenPosition().y);

		outerVertex = (Handle) getHandles().get(5);
		vertex = baseLineCandidate.handleAt(pXX, -90.0, distanceYpx, baseLineCandidate.getViewport());
		outerVertex.setScreenPosition(vertex.getScreenPosition().x, vertex.getScreenPosition().y);

		int labelXpx = context.unitsToPixels(50.0, (byte) 1);
		pXX = baseLineCandidate.pointAt(ratios[2]);
		outerVertex = (Handle) getHandles().get(6);

		outerVertex.setScreenPosition(pXX.x, pXX.y);
		outerVertex = (Handle) getHandles().get(7);
		// For a base-edge angle strictly between pi/2 and 3pi/2, for example pi, the direction
		// flips from -60 to 60; handle 7 is moved only when the state flag is zero.
		double rot = baseLineCandidate.getAngle();
		double rd90 = Math.PI / 2.0;
		int rot2 = -60;
		if (state == 0) {
			if (rot > rd90 && rot < (3.0 * rd90))
				rot2 = 60;
			vertex = baseLineCandidate.handleAt(pXX, rot2, labelXpx,
					baseLineCandidate.getViewport());
			outerVertex.setScreenPosition(vertex.getScreenPosition().x, vertex.getScreenPosition().y);
		}

	}

	/**
	 * Draws the inherited element, the knob and the angle arc, then solid lines from endPointA to
	 * center and from endPointB to handle 0. It adds dashed lines from center to handle 7 and
	 * between the two end points, then restores the caller's color.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		knob.paint(g);
		ConnectorLine baseLineCandidate = (ConnectorLine) getEdges().get(0);
		ConnectorLine arcLine = (ConnectorLine) getEdges().get(5);
		Handle handleA = (Handle) getHandles().get(7);
		Handle handleB = (Handle) getHandles().get(0);
		Point centralImagePt = context.toViewPoint(center);
		Point handleAViewPt = handleA.getScreenPosition();
		Color activeColor = g.getColor();

		Point endPointA1 = endPointA.getScreenPosition();
		Point baseLinePointA = handleB.getScreenPosition();
		Point endPointB1 = endPointB.getScreenPosition();
		Graphics2D g2D = (Graphics2D) g;
		drawAngleArcs(g, arcLine, baseLineCandidate, context);
		g2D.setColor(GuiUtils.textBackgroundColor);
		g2D.drawLine(endPointA1.x, endPointA1.y, centralImagePt.x, centralImagePt.y);
		g2D.drawLine(endPointB1.x, endPointB1.y, baseLinePointA.x, baseLinePointA.y);
		GuiUtils.drawDashedLine(g2D, centralImagePt, handleAViewPt);
		GuiUtils.drawDashedLine(g2D, endPointA1, endPointB1);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g2D.setColor(activeColor);
	}

	/**
	 * Draws the angle between arcLine and the base edge as an arc around arcLine's first point. It
	 * draws twice: a background-colored arc, then a line-colored arc inset by one pixel and two
	 * pixels smaller.
	 */
	public void drawAngleArcs(Graphics g, ConnectorLine arcLine, ConnectorLine baseLine4Provider,
			ImageViewport viewport) {
		double len = Math.min(arcLine.getLength(), baseLine4Provider.getLength());
		double initAngle = 1.0 * Math.PI - arcLine.angleBetween(baseLine4Provider);
		double orient = 2.0 * Math.PI - arcLine.getAngle();
		int x, y;
		x = (int) arcLine.getX1();
		y = (int) arcLine.getY1();

		// The radius is a quarter of the shorter line, at least 20 pixels: a shorter length of 60
		// gives 15, raised to 20, while a length of 200 gives 50.
		double lenMa = Math.round(len * 1.0 / 4.0);

		if (lenMa < 20.0)
			lenMa = 20.0;

		g.setColor(GuiUtils.textBackgroundColor);

		// start is 2pi minus arcLine's angle, in degrees; span is the negated interior angle pi −
		// angleBetween, in degrees.
		int start = (int) Math.toDegrees(orient);
		int span = -(int) Math.toDegrees(initAngle);

		double angle = 1.0 * Math.PI - arcLine.angleTo(baseLine4Provider);

		// With the state flag zero, span takes the positive sign when the oriented angle is
		// positive, and x moves left by the radius so the bounding box is centered on the point.
		// Otherwise x is set to the sign of angle (1, 0 or −1).
		if (Config.stateFlag == 0) {
			if (angle > 0) {
				span = -span;
			}
			x -= (int) lenMa;
		} else {
			x = angle > 0 ? 1 : angle == 0 ? 0 : -1;
		}
		y -= (int) lenMa;

		g.drawArc(x, y, (int) lenMa * 2, (int) lenMa * 2, start, span);

		g.setColor(GuiUtils.lineColor);
		x += 1;
		y += 1;
		g.drawArc(x, y, (int) lenMa * 2 - 2, (int) lenMa * 2 - 2, start, span);

	}

	/**
	 * Recomputes the values that paint and setHovered read: center is handle 7 projected onto the
	 * line through handles 0 and 1, and distanceA and distanceB are the perpendicular distances of
	 * handles 2 and 4 from that line.
	 */
	@Override
	public void deselect() {
		int state = Config.stateFlag;
		Handle handleA = (Handle) getHandles().get(7);
		Handle handleB = (Handle) getHandles().get(0);
		Handle handleC = (Handle) getHandles().get(1);
		Handle outerHandleA = (Handle) getHandles().get(2);
		Handle outerHandleB = (Handle) getHandles().get(4);
		center = GeometryUtils.projectOntoLine(handleA.getPosition(), handleB.getPosition(), handleC.getPosition());
		double distanceA = GeometryUtils.distanceToLine(outerHandleA.getPosition(), handleB.getPosition(),
				handleC.getPosition());
		double distanceB = GeometryUtils.distanceToLine(outerHandleB.getPosition(), handleB.getPosition(),
				handleC.getPosition());
		ConnectorLine histogramLine = (ConnectorLine) getEdges().get(0);
		// With a nonzero state flag only handle 0 is synced.
		for (int i = 0; i < handles3.length; i++) {
			handles3[i].copyPosition(getHandles().get(i));
			if (state != 0)
				break;
		}
		double halfInitAngle = histogramLine.angleTo((ConnectorLine) getEdges().get(5));
		double pi = Math.PI;
		double side = -90.0;
		// With the flag zero, the end points go on the +90 side when the angle to edge 5 exceeds
		// pi. They sit 5 beyond the farther cross-line handle, so distances of 12 and 8 give an
		// offset of 17.
		double offset = halfInitAngle + pi;
		if (state == 0) {
			if (halfInitAngle > pi)
				side = 90.0;
			offset = Math.max(distanceA, distanceB) + 5.0;
		}

		endPointA = histogramLine.handleAt(center, side, offset, context);

		endPointB = histogramLine.handleAt(handleB.getPosition(), side, offset, context);

		// Distances of 12 and 8 give diameters of 24 and 16.
		diameterA = distanceA * 2.0;
		diameterB = distanceB * 2.0;
	}

	/**
	 * Fills six label lines: the knob diameter, the angle pi − angleBetween in degrees (pi/3 gives
	 * 120), the distances from center to handle 7 and to handle 0, and diameterA and diameterB.
	 * Each pattern is a translated fragment followed by an untranslated suffix.
	 */
	@Override
	public void setHovered(boolean hovered) {
		ConnectorLine baseLineCandidate = (ConnectorLine) getEdges().get(0);
		Handle handleA = (Handle) getHandles().get(7);
		Handle handleB = (Handle) getHandles().get(0);
		double l = center.distance(handleA.getPosition());
		double l2 = center.distance(handleB.getPosition());

		double initAngle = 1.0 * Math.PI - baseLineCandidate.angleBetween((ConnectorLine) getEdges().get(5));
		initAngle = Math.toDegrees(initAngle);
		double diameter = knob.getRadius() * 2.0;
		String[] text = new String[6];
		text[0] = String.format(TranslationLoader.translate(labelTexts[5]) + labelTexts[4], diameter);
		text[1] = String.format(TranslationLoader.translate(labelTexts[7]) + labelTexts[3], initAngle);
		text[2] = String.format(TranslationLoader.translate(labelTexts[2]) + labelTexts[4], l);
		text[3] = String.format(TranslationLoader.translate(labelTexts[1]) + labelTexts[4], l2);
		text[4] = String.format(TranslationLoader.translate(labelTexts[0]) + labelTexts[4], diameterA);
		text[5] = String.format(TranslationLoader.translate(labelTexts[6]) + labelTexts[4], diameterB);
		label.setLines(text);
	}

	/**
	 * Ignores the supplied text, so label lines come only from setHovered.
	 */
	@Override
	public void setLabelText(final String labelText[]) {

	}

	/**
	 * With the state flag zero, a point hits if the inherited element or the knob contains it;
	 * otherwise only the inherited test counts.
	 */
	@Override
	public boolean contains(int x, int y) {

		int state = Config.stateFlag;
		boolean result = super.contains(x, y);
		if (state == 0) {
			if (result)
				return true;
			result = this.knob.contains(x, y);
		}
		if (state == 0) {
			if (result)
				return true;

			result = false;
		}
		return result;

	}

	/**
	 * Fixed extent of 20, whatever the geometry.
	 */
	@Override
	public double getExtent() {
		return 20;
	}

	@Override
	public String getTypeName() {
		return super.getTypeName();
	}

	@Override
	public void refresh() {
		super.refresh();
	}
}

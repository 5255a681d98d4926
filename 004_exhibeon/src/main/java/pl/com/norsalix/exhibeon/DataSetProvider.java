package pl.com.norsalix.exhibeon;

import java.awt.Point;
import java.awt.geom.Line2D;

import pl.com.norsalix.med.utils.coords.Point2DDouble;

/**
 * Line segment between two handles: screen line (Line2D) plus geometry on the handles' image positions.
 */
public class DataSetProvider extends Line2D.Double {
	protected Handle startHandle, endHandle;
	protected int startX, startY, endX, endY;

	public void setLine(double x1, double y1, double x2, double y2) {
		super.setLine(x1, y1, x2, y2);
		startX = (int) x1; startY = (int) y1; endX = (int) x2; endY = (int) y2;
	}

	/** moves the handles to the given screen points */
	public void setPoints(double x1, double y1, double x2, double y2) {
		startHandle.setScreenPosition((int) x1, (int) y1);
		endHandle.setScreenPosition((int) x2, (int) y2);
		setLine(x1, y1, x2, y2);
	}

	public Handle getStartHandle() { return startHandle; }
	public Handle getEndHandle() { return endHandle; }
	public Handle getStart() { return startHandle; }
	public Handle getEnd() { return endHandle; }
	public ImageViewport getViewport() { return startHandle.getTransform(); }

	public double getLength() {
		return startHandle.getPosition().distance(endHandle.getPosition());
	}

	/** direction of the line in [0, 2PI) */
	public double getAngle() {
		Point2DDouble a = startHandle.getPosition(), b = endHandle.getPosition();
		return norm(Math.atan2(b.y - a.y, b.x - a.x));
	}

	private static double norm(double a) {
		a %= 2 * Math.PI;
		return a < 0 ? a + 2 * Math.PI : a;
	}

	/** turn from this line's direction to the other one's, in [0, 2PI) */
	public double angleTo(DataSetProvider l) {
		return norm(l.getAngle() - getAngle());
	}

	/** unsigned angle between the two directions, in [0, PI] */
	public double angleBetween(DataSetProvider l) {
		double a = angleTo(l);
		return a > Math.PI ? 2 * Math.PI - a : a;
	}

	public Point2DDouble getCenter() {
		return projectPoint(0.5);
	}

	/** image point at the given fraction of the line */
	public Point2DDouble projectPoint(double t) {
		Point2DDouble a = startHandle.getPosition(), b = endHandle.getPosition();
		return new Point2DDouble(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y));
	}

	/** foot of the perpendicular from p on this line (image coordinates) */
	public Point2DDouble projectPoint(Point2DDouble p) {
		Point2DDouble a = startHandle.getPosition(), b = endHandle.getPosition();
		double dx = b.x - a.x, dy = b.y - a.y, l = dx * dx + dy * dy;
		return projectPoint(l == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / l);
	}

	/** screen point at the given fraction of the line */
	public Point pointAt(double t) {
		Point a = startHandle.getScreenPosition(), b = endHandle.getScreenPosition();
		return new Point((int) Math.round(a.x + t * (b.x - a.x)), (int) Math.round(a.y + t * (b.y - a.y)));
	}

	/** new handle at distance (screen pixels) from p, turned by deg degrees from the line's direction */
	public Handle handleAt(Point p, double deg, double distance, ImageViewport t) {
		Point a = startHandle.getScreenPosition(), b = endHandle.getScreenPosition();
		double r = Math.atan2(b.y - a.y, b.x - a.x) + Math.toRadians(deg);
		return new Handle((int) Math.round(p.x + distance * Math.cos(r)), (int) Math.round(p.y + distance * Math.sin(r)), t);
	}

	public Handle handleAt(Point2DDouble p, double deg, double distance, ImageViewport t) {
		return handleAt(t.toViewPoint(p), deg, distance, t);
	}

	/** new handle by the start (1) or end (2) handle, at distance pixels turned by deg degrees */
	public Handle handleAtAngle(int end, double deg, double distance) {
		Handle h = end == 1 ? startHandle : endHandle;
		return handleAt(new Point(h.getScreenPosition()), deg, distance, h.getTransform());
	}

	public void orbitAround(Point2DDouble center, double angle) {
		startHandle.orbitAround(center, angle);
		endHandle.orbitAround(center, angle);
	}

	public void translate(double dx, double dy) {
		startHandle.translateByDouble(dx, dy);
		endHandle.translateByDouble(dx, dy);
	}

	/** true when the screen point lies within tolerance pixels of the segment */
	public boolean isNear(int x, int y, int tolerance) {
		return ptSegDist(x, y) <= tolerance;
	}
}

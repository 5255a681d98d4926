/*
 * Mutable 2-D point or vector with distance, dot product and difference helpers.
 */
package pl.com.norsalix.med.utils.coords;

/**
 * Mutable 2-D point or vector.
 */
public class Point2DDouble {
	public double x, y;

	public Point2DDouble() {
	}

	public Point2DDouble(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double distance(Point2DDouble p) {
		// Math.hypot avoids overflow and underflow when it squares the differences.
		return Math.hypot(x - p.x, y - p.y);
	}

	public double dotProduct(Point2DDouble p) {
		return x * p.x + y * p.y;
	}

	/** @return new vector this - p */
	public Point2DDouble substract(Point2DDouble p) {
		// Returns a new object and leaves this point unchanged, unlike copyPosition, which
		// overwrites this point's coordinates.
		return new Point2DDouble(x - p.x, y - p.y);
	}

	public void copyPosition(Point2DDouble p) {
		x = p.x;
		y = p.y;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Point2DDouble && ((Point2DDouble) o).x == x && ((Point2DDouble) o).y == y;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}

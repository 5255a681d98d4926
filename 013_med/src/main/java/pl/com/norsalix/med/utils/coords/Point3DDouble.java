package pl.com.norsalix.med.utils.coords;

/**
 * Mutable 3-D point or vector (patient coordinates, mm).
 */
public class Point3DDouble {
	public double x, y, z;

	public Point3DDouble() {
	}

	public Point3DDouble(double x, double y, double z) {
		setPosition(x, y, z);
	}

	public Point3DDouble(double[] xyz) {
		setPosition(xyz);
	}

	public void setPosition(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setPosition(double[] xyz) {
		setPosition(xyz[0], xyz[1], xyz[2]);
	}

	public Point3DDouble copy() {
		return new Point3DDouble(x, y, z);
	}

	/** @param axis 0 = x, 1 = y, 2 = z */
	public double getCoordinte(int axis) {
		return axis == 0 ? x : axis == 1 ? y : z;
	}

	/** @return new vector this x p */
	public Point3DDouble crossProd(Point3DDouble p) {
		return new Point3DDouble(y * p.z - z * p.y, z * p.x - x * p.z, x * p.y - y * p.x);
	}

	public double dotProduct(Point3DDouble p) {
		return x * p.x + y * p.y + z * p.z;
	}

	/** @return new unit vector of the same direction (this when of zero length) */
	public Point3DDouble normalize() {
		double l = getOriginDistance();
		return l == 0 ? copy() : new Point3DDouble(x / l, y / l, z / l);
	}

	/** Negates in place. */
	public void reverse() {
		setPosition(-x, -y, -z);
	}

	/** @return new vector this - p */
	public Point3DDouble substract(Point3DDouble p) {
		return new Point3DDouble(x - p.x, y - p.y, z - p.z);
	}

	/** Writes this - p into result. */
	public void substract(Point3DDouble p, Point3DDouble result) {
		result.setPosition(x - p.x, y - p.y, z - p.z);
	}

	public double getDistance(Point3DDouble p) {
		return Math.sqrt((x - p.x) * (x - p.x) + (y - p.y) * (y - p.y) + (z - p.z) * (z - p.z));
	}

	public double getOriginDistance() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	public boolean equals(Point3DDouble p) {
		return p != null && p.x == x && p.y == y && p.z == z;
	}

	public boolean equalsTolerance(Point3DDouble p, double tol) {
		return Math.abs(x - p.x) <= tol && Math.abs(y - p.y) <= tol && Math.abs(z - p.z) <= tol;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Point3DDouble && equals((Point3DDouble) o);
	}

	@Override
	public int hashCode() {
		return (Double.hashCode(x) * 31 + Double.hashCode(y)) * 31 + Double.hashCode(z);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}

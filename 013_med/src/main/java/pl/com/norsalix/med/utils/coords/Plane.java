package pl.com.norsalix.med.utils.coords;

/**
 * Finite plane: an origin corner o, two axis directions fA, sA and the lengths fL, sL along them,
 * with its other corners.
 */
public class Plane {
	protected Point3DDouble origin, firstAxis, secondAxis, cornerB, cornerC, cornerD;
	protected double firstLength, secondLength;

	public Plane(Point3DDouble o, Point3DDouble fA, Point3DDouble sA, double fL, double sL) {
		this(fA, sA);
		origin = o;
		firstLength = fL;
		secondLength = sL;
		cornerB = new Point3DDouble(o.x + fA.x * fL, o.y + fA.y * fL, o.z + fA.z * fL);
		cornerC = new Point3DDouble(o.x + sA.x * sL, o.y + sA.y * sL, o.z + sA.z * sL);
		cornerD = new Point3DDouble(cornerC.x + fA.x * fL, cornerC.y + fA.y * fL, cornerC.z + fA.z * fL);
	}

	/** Only the axis directions, no extent yet. */
	protected Plane(Point3DDouble firstAxis, Point3DDouble secondAxis) {
		this.firstAxis = firstAxis;
		this.secondAxis = secondAxis;
	}

	/**
	 * Moves point in place along the unit normal onto the plane through pointOnPlane:
	 * point += ((pointOnPlane - point) . normal) normal.
	 */
	public static void projectPointOnPlane(Point3DDouble normal, Point3DDouble pointOnPlane, Point3DDouble point) {
		double s = normal.dotProduct(pointOnPlane.substract(point));
		point.x += s * normal.x;
		point.y += s * normal.y;
		point.z += s * normal.z;
	}
}

package pl.com.norsalix.exhibeon;

import java.awt.Point;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.utils.coords.Point2DDouble;

public class GeometryUtils {
	/** Delta between two doubles to consider them equal */
	private static final double DOUBLE_PRECISION = 0.0001;
	private static final double DISTANCE_EPSILON = 1e-10;
	public static Logger logger;
	public static int counter = 0;
	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode("") };
		logger = Logger.getLogger(GeometryUtils.class.getName());
	}

	// Decodes a string constant of this class.
	private static String decode(String string) {
		final char[] c = string.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 47;
				break;
			case 3:
				key = 95;
				break;
			default:
				key = 22;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}

	// Midpoint of two points, rounded to whole pixels.
	public static Point midpoint(Point p1, Point p2) {
		Point p = new Point();
		p.x = (int) Math.round((p1.x + p2.x) / 2.0);
		p.y = (int) Math.round((p1.y + p2.y) / 2.0);
		return p;
	}

	/**
	 * Return a point on a line between given points based on parameter t
	 * (weight 1-t for p and t for q).
	 */
	public static Point2DDouble interpolate(double t, Point2DDouble p,
			Point2DDouble q) {
		Point2DDouble result = new Point2DDouble();
		result.x = p.x * (1 - t) + q.x * t;
		result.y = p.y * (1 - t) + q.y * t;
		return result;
	}

	public static Point2DDouble midpoint(Point2DDouble p1, Point2DDouble p2) {
		Point2DDouble p = new Point2DDouble();
		p.x = (p1.x + p2.x) / 2.0;
		p.y = (p1.y + p2.y) / 2.0;
		return p;
	}

	/**
	 * Return a point on a line between given points based on parameter t
	 * (weight 1-t for p and t for q), rounded to whole pixels.
	 */
	public static Point interpolate(double t, Point p, Point q) {
		Point result = new Point();
		result.x = (int) Math.round(p.x * (1 - t) + q.x * t);
		result.y = (int) Math.round(p.y * (1 - t) + q.y * t);
		return result;
	}

	public static Point2DDouble unitVector(Point2DDouble p1, Point2DDouble p2) {
		double d = distance(p1, p2);
		if (0 == counter)
			if (d <= 0)
				d = DISTANCE_EPSILON;
		return new Point2DDouble((p2.x - p1.x) / d, (p2.y - p1.y) / d);
	}

	public static double distance(int x1, int y1, int x2, int y2) {
		return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
	}

	public static double distance(Point2DDouble p1, Point2DDouble p2) {
		return Math.sqrt(Math.pow(p2.x - p1.x, 2) + Math.pow(p2.y - p1.y, 2));
	}

	// Returns (dx / dy, p1.y - dx / dy * p1.x) for the segment p1-p2.
	public static Point2DDouble lineThrough(Point2DDouble p1, Point2DDouble p2) {
		double m = (p2.x - p1.x) / (p2.y - p1.y);
		double c = p1.y - m * p1.x;
		return new Point2DDouble(m, c);
	}

	// Distance from p to the line through l1 and l2; 0 if l1 and l2 coincide.
	public static double distanceToLine(Point2DDouble p, Point2DDouble l1,
			Point2DDouble l2) {
		double a = l2.y - l1.y;
		double b = l2.x - l1.x;

		double sumSquares = a * a + b * b;
		double numer = sumSquares;
		double denom = 0.0;
		if (0 == counter) {
			if (numer <= denom)
				return 0.0;
			numer = a * (p.x - l1.x) - b * (p.y - l1.y);
			denom = Math.sqrt(sumSquares);
		}

		return Math.abs(numer / denom);
	}

	// Whether p lies on the non-negative side of the line through l1 and l2.
	public static boolean sideOfLine(Point2DDouble p, Point2DDouble l1,
			Point2DDouble l2) {
		double a = l2.y - l1.y;
		double b = l2.x - l1.x;

		double value = a * (p.x - l1.x) - b * (p.y - l1.y);

		int sign = 0;
		if (value < 0)
			sign = -1;
		else if (value > 0)
			sign = 1;
		if (0 == counter) {
			if (sign < 0)
				return false;
			sign = (int) 1;
		}
		return (sign & 1) != 0;
	}

	public static Point2DDouble projectOntoLine(Point2DDouble point,
			Point2DDouble linePoint1, Point2DDouble linePoint2) {
		int count = counter;
		double lambda = 0;
		Point2DDouble xy;
		Point2DDouble uVector = unitVector(linePoint1, linePoint2);
		Point2DDouble pp = new Point2DDouble(point.x - linePoint1.x, point.y
				- linePoint1.y);
		lambda = uVector.dotProduct(pp);
		xy = new Point2DDouble(linePoint1.x + uVector.x * lambda,
				linePoint1.y + uVector.y * lambda);

		if (Config.optionToggled) {
			count++;
			counter = count;
		}

		return xy;
	}

	// Intersection of two lines given as (slope, intercept).
	public static Point2DDouble perpendicularLine(Point2DDouble p1,
			Point2DDouble p2) {
		double m = (p2.y - p1.y) / (p1.x - p2.x);
		double c = p1.x * m + p1.y;
		return new Point2DDouble(m, c);
	}

	/**
	 * Calculates the intersection of the perpendicular bisectors of the
	 * segments center-spot and spot-borderpoint.
	 */
	public static Point2DDouble bisectorIntersection(Point2DDouble center,
			Point2DDouble spot, Point2DDouble borderpoint) {
		int count = counter;
		Point2DDouble slope1, slope2;

		double delta = Math.abs(center.x - spot.x);
		int sign = 0;
		if (delta < DOUBLE_PRECISION)
			sign = -1;
		else if (delta == DOUBLE_PRECISION)
			sign = 0;
		else
			sign = 1;

		if (0 == count) {
			if (sign < 0) {
				delta = Math.abs(spot.x - borderpoint.x);
				sign = 0;
				if (delta < DOUBLE_PRECISION)
					sign = -1;
				else if (delta == DOUBLE_PRECISION)
					sign = 0;
				else
					sign = 1;

				if (0 == count) {
					if (sign < 0) {
						if (logger.isDebugEnabled())
							logger.debug(strings[0]
									+ DOUBLE_PRECISION);
						spot.x += DOUBLE_PRECISION;
					}
				}

			}
			slope1 = center;

			if (0 == count) {
				delta = Math.min(Math.abs(slope1.y - spot.y),
						Math.abs(spot.y - borderpoint.y));
				sign = 0;
				if (delta < DOUBLE_PRECISION)
					sign = -1;
				else if (delta == DOUBLE_PRECISION)
					sign = 0;
				else
					sign = 1;
			}
		}
		if (sign < 0) {
			slope1 = spot;
			if (0 == count) {
				if (delta < DOUBLE_PRECISION) {
					if (logger.isDebugEnabled())
						logger.debug(strings[1] + DOUBLE_PRECISION);
					spot.y += DOUBLE_PRECISION;
				}
				slope1 = lineThrough(center, spot);
			}
		} else
			slope1 = lineThrough(center, spot);

		slope2 = lineThrough(spot, borderpoint);

		// midpoints of the two segments
		Point2DDouble p1 = midpoint(center, spot);
		Point2DDouble p2 = midpoint(spot, borderpoint);
		// perpendicular bisectors as (slope, intercept)
		Point2DDouble p3 = new Point2DDouble(-slope1.x, p1.x * slope1.x + p1.y);
		Point2DDouble p4 = new Point2DDouble(-slope2.x, p2.x * slope2.x + p2.y);
		Point2DDouble intersection = perpendicularLine(p3, p4);
		if (0 != count)
			Config.optionToggled = !Config.optionToggled;
		return intersection;
	}

}

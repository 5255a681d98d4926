/*
 * Double-precision rectangle whose mutators change it in place and return it, so that calls can be
 * chained; helpers convert it to an integer Rectangle, format it, and bound a rotated copy.
 */
package pl.com.norsalix.exhibeon.utilities;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Locale;

public class GeometryRect extends Rectangle2D.Double {

	private static final String formatPattern = decode("");
	
	public GeometryRect() {
		super();
	}
	
	public GeometryRect(double x, double y, double width, double height) {
		super(x, y, width, height);
	}
	
	/**
	 * p1 becomes the corner; if p2 lies left of or above p1, the width or height comes out
	 * negative.
	 */
	public GeometryRect(Point2D.Double p1, Point2D.Double p2) {
		super();
		x = p1.x;
		y = p1.y;
		width = p2.x - p1.x;
		height = p2.y - p1.y;
	}
	
	public GeometryRect(Rectangle r) {
		super(r.x, r.y, r.width, r.height);
	}

    public GeometryRect(Rectangle2D r) {
        super(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

	public GeometryRect translate(double x, double y) {
		this.x += x;
		this.y += y;
		return this;
	}
	
	/**
	 * Scales about the origin, so the position moves too: (2, 3, 4, 5) scaled by 2 and 2 becomes
	 * (4, 6, 8, 10).
	 */
	public GeometryRect scale(double sx, double sy) {
		x *= sx;
		y *= sy;
		width *= sx;
		height *= sy;
		return this;
	}

	/**
	 * For example, (1.5, 2.2, 3.1, 4.0) becomes (1, 2, 5, 5), because each size is ceiled and then
	 * grown by one.
	 */
	public GeometryRect roundOut() {
		x = Math.floor(x);
		y = Math.floor(y);
		width = Math.ceil(width)+1;
		height = Math.ceil(height)+1;
		return this;
	}
	
	public GeometryRect round() {
		x = Math.rint(x);
		y = Math.rint(y);
		width = Math.rint(width);
		height = Math.rint(height);
		return this;
	}
	
	/**
	 * The casts truncate toward zero, so -1.7 becomes -1.
	 */
	public Rectangle toRectangle() {
		return new Rectangle((int)x, (int)y, (int)width, (int)height);
	}
	
	public String toString() {
		// Locale.US keeps the decimal separator a dot in every default locale.
		return String.format(Locale.US, formatPattern, x, y, width, height);
	}
	
	/**
	 * Rotates the four corners about (originX, originY) and returns a new box enclosing them,
	 * leaving this rectangle unchanged. The first corner seeds a zero-size frame that the later
	 * add calls expand.
	 */
	public GeometryRect rotatedBounds(double radAngle, double originX, double originY) {
		AffineTransform t = new AffineTransform();
		t.rotate(radAngle, originX, originY);
		Point2D.Double tl = new Point2D.Double(x, y);
		Point2D.Double tr = new Point2D.Double(x+width, y);
		Point2D.Double br = new Point2D.Double(x+width, y+height);
		Point2D.Double bl = new Point2D.Double(x, y+height);
		GeometryRect bounds = new GeometryRect();
		bounds.setFrameFromDiagonal(t.transform(tl, tl), tl);
		bounds.add(t.transform(tr, tr));
		bounds.add(t.transform(br, br));
		bounds.add(t.transform(bl, bl));
		return bounds;
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 121;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}

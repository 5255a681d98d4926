/*
 * Event pairing a numeric value with a 3D position. The position reference is stored as given, so
 * later changes to that point show through.
 */
package pl.com.norsalix.exhibeon.MPR;

import java.util.EventObject;

import pl.com.norsalix.med.utils.coords.Point3DDouble;

public class SlicePositionEvent extends EventObject {

	public SlicePositionEvent(Object source, double value, Point3DDouble position) {
		super(source);
		this.value = value;
		this.position = position;
	}
	public double value;
	public Point3DDouble position;
}

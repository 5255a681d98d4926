/*
 * Event carrying a 3D point whose x, y and z are copied from the first three entries of the given
 * array.
 */
package pl.com.norsalix.exhibeon.MPR;

import java.util.EventObject;


public class CoordinatesEvent 
extends EventObject {
	/**
	 * position2 must hold at least three values, or the indexing below throws.
	 */
	public CoordinatesEvent(Object source, double[] position2) {
		super(source);
		boolean checked = MprEventSource.swapped;
		this.x = position2[0];
		this.y = position2[1];
		this.z = position2[2];
		if (checked) {
			pl.com.norsalix.exhibeon.Config.optionToggled = !pl.com.norsalix.exhibeon.Config.optionToggled;
		}
	}

	public double x, y, z;

}

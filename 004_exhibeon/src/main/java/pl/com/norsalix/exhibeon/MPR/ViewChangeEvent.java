/*
 * Event signalling a view change, with the originating MprPanel as source.
 */
package pl.com.norsalix.exhibeon.MPR;

import java.util.EventObject;

public class ViewChangeEvent extends EventObject {

	public ViewChangeEvent(MprPanel source) {
		super(source);
	}

}

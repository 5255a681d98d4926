/*
 * Listener for this package's MPR events: coordinate, state, index, view and slice-position
 * changes, plus onEvent, which takes a plain EventObject.
 */
package pl.com.norsalix.exhibeon.MPR;

import java.util.EventListener;
import java.util.EventObject;

public interface MprEventListener extends EventListener {

	void onCoordinatesChanged(CoordinatesEvent e);
	
	void onStateChanged(StateChangeEvent e);
	
	void onIndexChanged(IndexEvent e);
	
	void onViewChanged(ViewChangeEvent e);

	void onSlicePositionChanged(SlicePositionEvent e);

	void onEvent(EventObject object);
}

/*
 * Event sent from an ImagePanel2 that carries one integer index, which is read back through
 * getIndex.
 */
package pl.com.norsalix.exhibeon.MPR;

import java.util.EventObject;

import pl.com.norsalix.exhibeon.gui.ImagePanel2;

public class IndexEvent extends EventObject {

	public IndexEvent(ImagePanel2 source, int index) {
		super(source);
		this.index= index;
	}
	
	int index;

	public int getIndex() {
		return index;
	}

}

/*
 * Event reporting an enabled or disabled state. The flag is fixed at construction and read through
 * isEnabled.
 */
package pl.com.norsalix.exhibeon.MPR;

import java.util.EventObject;

public class StateChangeEvent extends EventObject {

	public StateChangeEvent(Object source, boolean enabeld) {
		super(source);
		this.enabled = enabeld;
	}

	public boolean isEnabled() {
		return enabled;
	}

	private static final long serialVersionUID = 8523732316264215973L;
	private boolean enabled;

}

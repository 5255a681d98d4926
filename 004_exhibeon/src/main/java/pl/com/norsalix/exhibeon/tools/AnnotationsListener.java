/*
 * Annotation thread base that takes a TimeListener and reports whether it is active.
 */
package pl.com.norsalix.exhibeon.tools;

import pl.com.norsalix.exhibeon.TrackedThread;

public abstract class AnnotationsListener extends TrackedThread {
	public abstract void setTimeListener(TimeListener timeListener);

	public boolean isActive() {
		// The result is inverted while ToolsListener.disabled is set.
		return ToolsListener.disabled ? isOtherThread() : !isOtherThread();
	}
}

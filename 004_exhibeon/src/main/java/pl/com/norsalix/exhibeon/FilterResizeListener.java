/*
 * Repaints the resized component on every resize event, holding the frame it was built for.
 */
package pl.com.norsalix.exhibeon;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FilterResizeListener extends ComponentAdapter {
	final ImageFrame owner;

	FilterResizeListener(final ImageFrame frame) {
		owner = frame;
	}

	@Override
	public void componentResized(final ComponentEvent e) {
		e.getComponent().repaint();
	}
}

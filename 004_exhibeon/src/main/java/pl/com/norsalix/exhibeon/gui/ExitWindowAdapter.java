/*
 * Closing the window it listens to ends the whole JVM with exit status 0.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitWindowAdapter extends WindowAdapter {
	final MainFrame2 owner;

	ExitWindowAdapter(MainFrame2 owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent event) {
		System.exit(0);
	}
}

/*
 * A Swing action holding one fixed command string, which it passes to
 * ReaderFactory.createReaderDefault each time it fires.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pl.com.norsalix.exhibeon.ReaderFactory;

final class StringAction extends AbstractAction {
	final String command;

	StringAction(String command) {
		this.command = command;
	}

	public void actionPerformed(ActionEvent event) {
		ReaderFactory.createReaderDefault(this.command);
	}
}

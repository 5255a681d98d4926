/*
 * Watches an option pane's property changes and hides the dialog that holds it; the appender,
 * dialog and pane are fixed when the listener is built.
 */
package pl.com.norsalix.exhibeon.utilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Closes a dialog of {@link Log4jDialogAppender} once its option pane has a value. */
class ErrorDialogListener implements PropertyChangeListener {
	final Log4jDialogAppender appender;
	final JDialog dialog;
	final JOptionPane pane;

	ErrorDialogListener(Log4jDialogAppender appender, JDialog dialog, JOptionPane pane) {
		this.appender = appender;
		this.dialog = dialog;
		this.pane = pane;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Only a VALUE_PROPERTY change coming from this pane while the dialog is visible hides it;
		// other properties, other sources, and changes after hiding do nothing.
		if (dialog.isVisible() && e.getSource() == pane && JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName()))
			dialog.setVisible(false);
	}
}

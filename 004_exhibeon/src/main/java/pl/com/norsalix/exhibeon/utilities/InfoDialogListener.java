package pl.com.norsalix.exhibeon.utilities;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Closes a dialog of {@link Log4jDialogAppender} once its option pane has a value. */
class InfoDialogListener extends ErrorDialogListener {
	InfoDialogListener(Log4jDialogAppender appender, JDialog dialog, JOptionPane pane) {
		super(appender, dialog, pane);
	}
}

/*
 * Turns one log4j event into a dialog call on Log4jDialogAppender and passes the message, plus any
 * stack trace, as the detail.
 */
package pl.com.norsalix.exhibeon.utilities;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/** Shows one log event of {@link Log4jDialogAppender}: warnings and errors ask to be traced, the rest inform. */
class DialogAppendTask implements Runnable {
	final Log4jDialogAppender appender;
	final LoggingEvent event;

	DialogAppendTask(Log4jDialogAppender appender, LoggingEvent event) {
		this.appender = appender;
		this.event = event;
	}

	@Override
	public void run() {
		String message = String.valueOf(event.getMessage());
		String[] trace = event.getThrowableStrRep();
		// Without a throwable the detail is an empty string; otherwise the trace lines are joined
		// by XmlSettings.joinLines.
		Object detail = trace == null ? "" : pl.com.norsalix.exhibeon.XmlSettings.joinLines(trace);
		// WARN and higher levels get a confirm dialog, whose first text is prefixed with the
		// logger name; lower levels get an info dialog.
		if (event.getLevel().isGreaterOrEqual(Level.WARN))
			Log4jDialogAppender.invokeConfirmDialog(appender, event.getLevel(), event.getLoggerName() + ": " + message, message, detail);
		else
			Log4jDialogAppender.invokeInfoDialog(appender, event.getLevel(), message, detail);
	}
}

/*
 * Turns each log4j event into a modal Swing dialog over Config.mainFrame, shown from its own
 * thread. The level picks the dialog's icon and translated title. Depending on the variant,
 * choosing one particular button sends the log text to AppUtilities.traceLogger. The dialog
 * listener classes reach back into the appender through the package-level static helpers and the
 * dialog and event loggers.
 */
package pl.com.norsalix.exhibeon.utilities;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.TranslationLoader;

public class Log4jDialogAppender extends AppenderSkeleton {
	
	private static Logger dialogLogger;
	private static Logger eventLogger;
	
	public static Logger classLogger;
	
	/**
	 * Filled once in the static block. Indexes 0 and 7 are button labels used as given. Indexes 1
	 * and 2 are translated labels with index 3 added on both sides. Indexes 4 to 6 are the
	 * translated titles for info, warning and error.
	 */
	private static final String[] messages;
	static {
		messages = new String[8];
		messages[0] = decode("");
		messages[1] = decode("");
		messages[2] = decode("");
		messages[3] = decode("");
		messages[4] = decode("");
		messages[5] = decode("");
		messages[6] = decode("");
		messages[7] = decode("");
		classLogger = org.apache.log4j.Logger.getLogger(Log4jDialogAppender.class.getName());
		dialogLogger = Logger.getLogger(decode(""));
		eventLogger = Logger.getLogger(decode(""));
	}
	
	@Override
	public void close() { 
	}

	@Override
	public boolean requiresLayout() {
		return false;
	}

	@Override
	protected void append(LoggingEvent event) {
		// append returns as soon as the thread starts, so logging never waits on a modal dialog,
		// and several events can open several dialogs at once.
		Thread t = new Thread(new DialogAppendTask(this, event));
		t.start();
	}
	
	private int messageType(Level level) {
		// For example, FATAL maps to an error icon, WARN to a warning icon, and INFO or DEBUG to
		// an information icon.
		if (level.toInt() >= Level.ERROR_INT)
			return JOptionPane.ERROR_MESSAGE;
		else if (level.toInt() >= Level.WARN_INT)
			return JOptionPane.WARNING_MESSAGE;
		else
			return JOptionPane.INFORMATION_MESSAGE;
	}
	
	private String dialogTitle(Level level) {
		if (level.toInt() >= Level.ERROR_INT)
			return TranslationLoader.translate(messages[6]);
		else if (level.toInt() >= Level.WARN_INT)
			return TranslationLoader.translate(messages[5]);
		else
			return TranslationLoader.translate(messages[4]);
	}
	
	/**
	 * setVisible blocks until the modal dialog closes. Every option is a String, so any other
	 * value of getValue means no button was chosen. Only options[2] writes messageForLog to the
	 * trace logger.
	 */
	private void showErrorDialog(Level level, final String messageForLog, String message, Object errorObject) {
		int n = JOptionPane.YES_NO_CANCEL_OPTION;
		int messageType = messageType(level);
		String title = dialogTitle(level);
		String msg = message + "\n" + errorObject;
		final String messageForLogger = messageForLog;
		Object[] options = {messages[0], messages[3] + TranslationLoader.translate(messages[2]) + messages[3], messages[3] + TranslationLoader.translate(messages[1]) + messages[3]};
		// options[1] is the button selected at first.
		final JOptionPane optionPane = new JOptionPane(msg, messageType, n, null, options, options[1]);

		final JDialog dialog = new JDialog(Config.mainFrame, title, true);
		dialog.setContentPane(optionPane);

		optionPane.addPropertyChangeListener(new ErrorDialogListener(this, dialog, optionPane));

		dialog.pack();
		GuiUtils.centerWindow(dialog);
		dialog.setVisible(true);
		Object value = optionPane.getValue();
		if (!(value instanceof String))
			return;
		if (value.equals(options[2])) {
			AppUtilities.traceLogger.error(messageForLogger);
		}
	}
	
	/**
	 * Follows the same flow as the error dialog but with two buttons; here options[1], which is
	 * also the default, is the one that logs.
	 */
	private void showConfirmDialog(Level level, final String messageForLog, String message, Object errorObject) {
		int n = JOptionPane.YES_NO_OPTION;
		int messageType = messageType(level);
		String title = dialogTitle(level);
		String msg = message + "\n" + errorObject;
		final String messageForLogger = messageForLog;
		Object[] options = {messages[0], messages[3] + TranslationLoader.translate(messages[1]) + messages[3]};
		final JOptionPane optionPane = new JOptionPane(msg, messageType, n, null, options, options[1]);

		final JDialog dialog = new JDialog(Config.mainFrame, title, true);
		dialog.setContentPane(optionPane);

		optionPane.addPropertyChangeListener(new ConfirmDialogListener(this, dialog, optionPane));

		dialog.pack();
		GuiUtils.centerWindow(dialog);
		dialog.setVisible(true);
		Object value = optionPane.getValue();
		if (!(value instanceof String))
			return;
		if (value.equals(options[1])) {
			AppUtilities.traceLogger.error(messageForLogger);
		}
	}
	
	/**
	 * The chosen value is never read, so the single button only dismisses the dialog.
	 */
	private void showInfoDialog(Level level, String message, Object errorObject) {
		int n = JOptionPane.YES_NO_OPTION;
		int messageType = messageType(level);
		String title = dialogTitle(level);
		String msg = message + "\n" + errorObject;
		Object[] options = {messages[7]};
		final JOptionPane optionPane = new JOptionPane(msg, messageType, n, null, options, options[0]);

		final JDialog dialog = new JDialog(Config.mainFrame, title, true);
		dialog.setContentPane(optionPane);

		optionPane.addPropertyChangeListener(new InfoDialogListener(this, dialog, optionPane));

		dialog.pack();
		GuiUtils.centerWindow(dialog);
		dialog.setVisible(true);
	}

	static Logger getDialogLogger() {
		return dialogLogger;
	}

	static Logger getEventLogger() {
		return eventLogger;
	}

	/**
	 * The title argument is passed as messageForLog, so this string is what gets logged when the
	 * user confirms.
	 */
	static void invokeConfirmDialog(Log4jDialogAppender appender, Level level, String title, String message, Object errorObject) {
		appender.showConfirmDialog(level, title, message, errorObject);
	}
	
	static void invokeInfoDialog(Log4jDialogAppender appender, Level level, String message, Object errorObject) {
		appender.showInfoDialog(level, message, errorObject);
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String encoded) {
		// A one-character input gets an extra XOR first. Then every character is XORed with a key
		// picked by its index mod 5, and the result is interned.
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x15;
		}
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 21;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

/*
 * Hides a dialog when its option pane reports a change of the watched property, but only while the
 * dialog is showing and only for events whose source is that same pane; the dialog is hidden, not
 * disposed.
 */
package pl.com.norsalix.exhibeon;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Hides the dialog when the option pane fires the watched property change.
 */
final class DialogCloser2 implements PropertyChangeListener {
	
	/**
	 * Unmasked once when the class loads and compared with each event's property name.
	 */
	private static final String propertyKey = decode("");

	final JDialog dialog;
	final JOptionPane optionPane;

	DialogCloser2(JDialog dialog, JOptionPane optionPane) {
		this.dialog = dialog;
		this.optionPane = optionPane;
	}

	/**
	 * Unmasks a string literal stored XOR-masked with a five-value key.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 107;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();

		// The source is checked by identity, so events from any other component this listener is
		// attached to are ignored.
		if (dialog.isVisible() && (e.getSource() == optionPane)
				&& (prop.equals(propertyKey))) {
			
			dialog.setVisible(false);
		}
	}
}

/*
 * Listens on an option pane and hides the given dialog when that pane reports a change to one
 * watched property; the listener is meant to be registered on the pane the dialog displays.
 */
package pl.com.norsalix.exhibeon;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

final class DialogCloser3 implements PropertyChangeListener {
	final JDialog dialog;
	final JOptionPane optionPane;
	private static final String watchedProperty;

	static {
		watchedProperty = decode("");
	}

	DialogCloser3(JDialog dialog, JOptionPane optionPane) {
		this.dialog = dialog;
		this.optionPane = optionPane;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		// Once the dialog is hidden, further events are ignored, so a second change does nothing.
		if (!dialog.isVisible())
			return;

		// The dialog closes only when the watched property is fired by its own pane; other sources
		// or properties leave it open.
		if (e.getSource() == optionPane && prop.equals(watchedProperty)) {
			dialog.setVisible(false);
		}
	}

	// removes the XOR mask from an encoded string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 23;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

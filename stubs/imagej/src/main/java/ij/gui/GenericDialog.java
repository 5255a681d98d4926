// Stands in for ImageJ's ij.gui.GenericDialog: a modal dialog of labelled numeric fields, read back in order.
package ij.gui;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GenericDialog {
	private final String title;
	private final JPanel panel = new JPanel(new GridLayout(0, 2, 6, 4));
	private final List<JTextField> fields = new ArrayList<JTextField>();
	private final List<Double> defaults = new ArrayList<Double>();
	private boolean canceled;
	private int next;

	public GenericDialog(String title) {
		this.title = title;
	}

	/** @param digits decimal places shown */
	public void addNumericField(String label, double defaultValue, int digits) {
		JTextField field = new JTextField(String.format(Locale.ROOT, "%." + Math.max(0, digits) + "f", defaultValue), 8);
		panel.add(new JLabel(label));
		panel.add(field);
		fields.add(field);
		defaults.add(defaultValue);
	}

	/** Shows the dialog until OK or Cancel; without a display the default values stand. */
	public void showDialog() {
		if (!GraphicsEnvironment.isHeadless()) {
			canceled = JOptionPane.showConfirmDialog(null, panel, title, JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION;
		}
	}

	public boolean wasCanceled() {
		return canceled;
	}

	/** The next field's number; its default when the text is not a number, NaN past the last field. */
	public double getNextNumber() {
		if (next >= fields.size()) {
			return Double.NaN;
		}
		int i = next++;
		try {
			return Double.parseDouble(fields.get(i).getText().trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return defaults.get(i);
		}
	}
}

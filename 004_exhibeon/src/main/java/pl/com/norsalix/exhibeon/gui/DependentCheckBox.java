package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/** A check box that has another depend on it: clearing this one clears and disables the dependent box. */
@SuppressWarnings("serial")
public class DependentCheckBox extends JCheckBox implements ItemListener {
	private final JCheckBox dependent;

	public DependentCheckBox(JCheckBox dependent, String text, boolean selected) {
		super(text, selected);
		this.dependent = dependent;
		addItemListener(this);
	}

	public void itemStateChanged(ItemEvent e) {
		if (!isSelected()) dependent.setSelected(false);
		dependent.setEnabled(isSelected());
	}
}

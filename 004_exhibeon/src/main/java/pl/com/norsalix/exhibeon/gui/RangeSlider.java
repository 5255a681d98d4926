package pl.com.norsalix.exhibeon.gui;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

/** Choice of the modalities a study must contain (Modalities in Study, PS3.3 C.7.2.1). */
@SuppressWarnings("serial")
public class RangeSlider extends JPanel {
	static final String[] MODALITIES = { "CR", "CT", "DX", "MG", "MR", "NM", "PT", "RF", "US", "XA", "SC", "OT" };

	public RangeSlider() {
		super(new GridLayout(2, 0));
		for (String m : MODALITIES) {
			JToggleButton b = new JToggleButton(m);
			b.setFocusable(false);
			add(b);
		}
	}

	/** the chosen modalities as a DICOM multi-value, empty for any */
	public String getValues() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getComponentCount(); i++) {
			JToggleButton b = (JToggleButton) getComponent(i);
			if (b.isSelected()) sb.append(sb.length() == 0 ? "" : "\\").append(b.getText());
		}
		return sb.toString();
	}

}

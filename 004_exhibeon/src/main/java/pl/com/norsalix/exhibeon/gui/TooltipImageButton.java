/*
 * Image check box whose two images are loaded from resources resolved relative to
 * PatientSearchPanel. Its actions go to a CalibrationListener for the given viewer. While the
 * pointer is over it, the shared tooltip delay is shortened; the previous delay is saved on entry
 * and restored on exit.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ToolTipManager;

public class TooltipImageButton extends AbstractImageCheckBox implements MouseListener{
	private int savedToolTipDelay;
	// Strings are stored XOR-encoded and decoded on class load.
	private static final String[] strings = { decode(""), decode("") };

	public TooltipImageButton(ImagePanel2 viewer) {
		// Resource names resolve against PatientSearchPanel's package, not this class's.
		super(Toolkit.getDefaultToolkit().getImage(PatientSearchPanel.class.getResource(strings[0])),Toolkit.getDefaultToolkit().getImage(PatientSearchPanel.class.getResource(strings[1])));
		addActionListener(new CalibrationListener(viewer));
		addMouseListener(this);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		ToolTipManager ttm = ToolTipManager.sharedInstance();
		// ToolTipManager is a single instance shared by every component, so the prior delay must
		// be saved here for mouseExited to restore.
		savedToolTipDelay = ttm.getInitialDelay();
		// A 5 ms delay makes the tooltip appear almost at once.
		ttm.setInitialDelay(5);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		ToolTipManager ttm = ToolTipManager.sharedInstance();
		ttm.setInitialDelay(savedToolTipDelay);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * XORs each character with one of five keys cycled by index modulo 5.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 30; break;
			case 1: key = 13; break;
			case 2: key = 36; break;
			case 3: key = 65; break;
			default: key = 112; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

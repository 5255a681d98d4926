/*
 * Drives the view's magnifier from mouse events. A press with the proper button in the matching
 * mode starts it at the cursor, drags move it, and a release always stops it. When the view
 * reports a nonzero magnifier block value, a press instead invokes a plugin menu entry by name.
 * The press, drag and release handlers call the ToolsListener method first.
 */
package pl.com.norsalix.exhibeon.tools;

import pl.com.norsalix.exhibeon.Config;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;


public class MagnifierListener extends ToolsListener {

	private static final String [] encodedStrings;
	static {
		String [] strings = new String [2];
		strings[0] = "";
		strings[1] = "";
		for (int j = 0; j < strings.length; j++) {
			char [] charArray = strings[j].toCharArray();
			int i = 0;
			int length = charArray.length;
			char c;
			while (length > i) {
				switch (i % 5) {
					case 0: c = 't'; break;
					case 1: c = 'g'; break;
					case 2: c = '\"'; break;
					case 3: c = '\u0018'; break;
					default: c = ')'; break;
				}
				charArray[i] = (char) (charArray[i] ^ c);
				i++;
			}
			strings[j] = new String(charArray).intern();
		}
		encodedStrings = strings;
	}

	public static Logger logger12 = Logger.getLogger(MagnifierListener.class.getName());

	public MagnifierListener() {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		boolean toggle = ToolsListener.disabled;
		super.mousePressed(e);
		boolean condition = this.isProperMouseButton(e);
		// While ToolsListener.disabled is set, the mode and block checks are skipped and the
		// button check alone decides: the proper button opens the menu entry, any other starts the
		// magnifier.
		if (!toggle) {
			if (!condition) {
				return;
			}
			if (!this.mode.equals(encodedStrings[0])) {
				return;
			}
			condition = this.view.getMagnifierBlockValue() != 0.0;
		}
		if (condition) {
			Config.getPluginMenu().onName(encodedStrings[1]);
		} else {
			this.view.startMagnifier(e.getX(), e.getY());
		}
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		boolean toggle = ToolsListener.disabled;
		super.mouseDragged(e);
		boolean condition = this.isProperMouseButton(e);
		// While disabled is set, only the button check decides whether the magnifier moves.
		if (!toggle) {
			if (!condition) {
				return;
			}
			if (this.view.getMagnifierBlockValue() != 0.0) {
				return;
			}
			condition = this.mode.equals(encodedStrings[0]);
		}
		if (condition) {
			this.view.moveMagnifier(e.getX(), e.getY());
		}
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mouseMoved(MouseEvent arg0) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		this.view.stopMagnifier();
	}
}

/*
 * Rescales fonts and resets the layout whenever the window becomes fully maximized. The font size
 * comes from the machine configuration's table of screen heights, matched against the current
 * screen bounds. Both the font change and the layout reset are posted to the Swing event thread
 * instead of running inside the listener.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.MachineConfigHolder;
import pl.com.norsalix.exhibeon.configuration.jaxb.FontSizeType;

public class MainFrame extends JFrame implements WindowStateListener {
	private static final long serialVersionUID = -8464529424074268403L;

	public static Logger logger = Logger.getLogger(MainFrame.class.getName());

	/** the browser window opened from the frame */
	JDialog dialog;

	public MainFrame() {
		super.addWindowStateListener(this);
	}

	

	public void updateFontSize() {
		
		double height = Config.screenManager.getCurrentBounds().getSize().getHeight();
		float sz = computeFontSize(height);
		final float fontSize = sz;
		SwingUtilities.invokeLater(new FontScaler(fontSize));
	}


	static void showBrowser(MainFrame frame) {
		if (frame.dialog != null) frame.dialog.setVisible(true);
	}

	public void resetLayout() {

		SwingUtilities.invokeLater(new LayoutResetter());
	}



	/**
	 * Picks the entry with the largest screen height not above the actual height; entries 768→12
	 * and 1024→14 on a 900-pixel screen give 12. Any exception, no match (result stays -1), or a
	 * size outside 8 to 36 falls back to 13.
	 */
	private static float computeFontSize(double screenHeight) {
		float result = -1;
		if (logger.isDebugEnabled()) logger.debug(strings[2]+screenHeight);
		try {
			int bestHeight = 0;

			List<FontSizeType>sizes = MachineConfigHolder.getMachineConfig().getFontConfig().getFontSize();
			for (int k=0; k<sizes.size(); k++) {
				FontSizeType fs = sizes.get(k);
				int h = Integer.parseInt(fs.getScreenHeight());
				// The strict > means only the first of several equal heights is used; if that
				// entry's size fails to parse, bestHeight still advances and result keeps the
				// value from a lower entry.
				if (h <= screenHeight && h > bestHeight) {
					bestHeight = h;
					String size = fs.getSize();
					try {
						result = Integer.parseInt(size);
					} catch (NumberFormatException e) {
						logger.warn(strings[6]+h+strings[4]+size+strings[3]);
					}
				}
			}

			if (result> 36 || result<8) throw new Exception(strings[5]);
		} catch (Exception e) {
			result = 13;
			logger.info(strings[1] + result + strings[0] + e.getMessage());					
		}

		return result;
	}



	public void windowStateChanged(WindowEvent e) {
		// Both maximized bits must be set; maximizing in one direction only, or restoring, leaves
		// fonts and layout unchanged.
		if ((e.getNewState() & Frame.MAXIMIZED_BOTH) != Frame.MAXIMIZED_BOTH) return;
		updateFontSize();				
		resetLayout();
	}



	// encoded string table, decoded once when the class is loaded
	private static final String[] strings = decode(new String[] {
		"", "", "", "", "", "", ""
	});

	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++) {
			char[] chars = encoded[k].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 15;
						break;
					case 1:
						key = 35;
						break;
					case 2:
						key = 46;
						break;
					case 3:
						key = 11;
						break;
					default:
						key = 122;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[k] = new String(chars).intern();
		}
		return decoded;
	}

}

package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.utilities.BooleanHolder;

/**
 * this class contains and manages information about visibility of displays 
 */
public class DisplayVisibilityManager {

	public static Logger logger = Logger.getLogger(DisplayVisibilityManager.class.getName());
	public final static int DISPLAY_ONE=1;
	public final static int DISPLAY_TWO=2;
	public static boolean swapped;
	Hashtable<Integer, BooleanHolder> visibilities = new Hashtable<Integer, BooleanHolder>();
	
	public DisplayVisibilityManager() {
		visibilities.put(DISPLAY_ONE, new BooleanHolder(true));
		visibilities.put(DISPLAY_TWO, new BooleanHolder(true));
	}

	// applies the visibility to all loaded components
	private void applyVisibility(int displayId) {
		boolean swapped = BaseComponent.active;
		Vector loadedComponents;
		loadedComponents = Config.mainPanel.getPresets().getAllViews();
		
		BaseComponent c;
		BooleanHolder vis = visibilities.get(displayId);
		boolean visible = vis.getValue();
		
		// iterate over all loaded image panels
		for(int i=0; i<loadedComponents.size(); i++)
		{
			ImagePanel2 ip = (ImagePanel2)loadedComponents.get(i);
			c = null;
			if (!swapped)
			{
				if (displayId == DISPLAY_TWO)
					c = ip.getSecondDisplayComponent();
				else  if (displayId == DISPLAY_ONE)
					c = ip.getFirstDisplayComponent();
			}
			else if (displayId == DISPLAY_TWO)
				c = ip.getFirstDisplayComponent();
			if (!swapped) {
				if (c != null) 
				{
					logger.debug(strings[2] + displayId + strings[1] + visible);
					c.setVisible(visible);
				}// else this panel has no component on this display
			} else
				c.setVisible(visible);
			
			if (swapped) 
				break;
		}
	}

	/**
	 * this method will set the visibility of the given display 
	 */
	public void setDisplayVisible(int displayId, boolean visible)
	{
		BooleanHolder vis = visibilities.get(displayId);
		if (!BaseComponent.active) {
			if (vis == null)
			{
				logger.error(strings[0]+displayId);
				return;
			}
		}
		vis.setValue(visible);
		applyVisibility(displayId);
	}

	/**
	 * this method returns the current visibility of the given display
	 */
	public boolean isDisplayVisible(int displayId)
	{
		BooleanHolder vis = visibilities.get(displayId);
		return vis.getValue();
	}
	
	private static final String[] strings;
	static {
		// decode the XOR-obfuscated message strings
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int decodedIdx = 0; decodedIdx < encoded.length; decodedIdx++) {
			char[] chars = encoded[decodedIdx].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0: key = 80; break;
				case 1: key = 44; break;
				case 2: key = 68; break;
				case 3: key = 19; break;
				default: key = 48; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[decodedIdx] = (new String(chars)).intern();
		}
		strings = decoded;
		swapped = true;
	}

}

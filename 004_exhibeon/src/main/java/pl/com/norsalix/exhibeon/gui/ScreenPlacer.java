/*
 * Places Swing frames on physical monitors. The constructor reads a start screen and
 * modality-to-screen bindings into a default index and a lookup table. The move methods find the
 * main frame's current monitor through Config.mainFrame and set a window's bounds for a target
 * monitor. The static swapped flag, which moveToModality can flip, changes how the methods pick
 * and check indices.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.configuration.jaxb.MachineConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.MachineConfig.ScreenSettings;
import pl.com.norsalix.exhibeon.configuration.jaxb.MachineConfig.ScreenSettings.ModalityScreens.Binding;

/**
 * class that is responsible for movement of windows on correct monitors
 */
public class ScreenPlacer {

	public static Logger logger = Logger.getLogger(ScreenPlacer.class.getName());
	private int defaultScreen;
	private Hashtable<String, Integer> modalityScreens = new Hashtable<String, Integer>();
	/**
	 * Shared by all instances and read again by each method; while it is false, indices are
	 * range-checked and lists are walked in full.
	 */
	public static boolean swapped;

	public ScreenPlacer(MachineConfig.ScreenSettings config) throws Exception 
	{
		configure(config);
	}

	private void configure(ScreenSettings config) throws Exception
	{
		boolean swapped = ScreenPlacer.swapped;
		GraphicsEnvironment g = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice devices[] = g.getScreenDevices();
		int systemDefaultScreen = 0;
		int defaultScreen;
		// With swapped set, the default is 1 when device 0 is the system default screen and 0
		// otherwise, and the configured start index is ignored.
		if (swapped) {
			defaultScreen = (g.getScreenDevices().length > 0
					&& g.getScreenDevices()[0].equals(g.getDefaultScreenDevice())) ? 1 : 0;
		} else {
			// the system's default screen is the fallback for an invalid start screen
			for(int i=0; i<g.getScreenDevices().length; i++) 
			{
				boolean equals = g.getScreenDevices()[i].equals(g.getDefaultScreenDevice());
				if (equals) {
					systemDefaultScreen = i;
					break;
				}
			}
			// An index outside 0..devices.length-1 falls back to the system default found above;
			// for example, 3 on a two-monitor machine becomes that default's index.
			defaultScreen = config.getStartScreenIndex();
			if (devices.length < 1)
				logger.error(strings[11]);
			if (defaultScreen < 0 || defaultScreen >= devices.length) {
				logger.warn(strings[10] +defaultScreen + strings[9]);
				defaultScreen = systemDefaultScreen;
			}
		}

		this.defaultScreen = defaultScreen;

		// Each modality name maps to the screen of its binding; a name listed in two bindings
		// keeps the later one, because put replaces the earlier value.
		List<Binding> bindings = config.getModalityScreens().getBinding();
		for(Binding binding : bindings)
		{
			int screenIndex = binding.getScreenIndex();
			// Out-of-range bindings are logged and skipped only while swapped is false.
			if (!swapped && (screenIndex < 0 || screenIndex >= devices.length)) {
				logger.warn(strings[8] +screenIndex);
				continue;
			}
			Iterator<String> modalities = binding.getModalities().getModality().iterator();
			// With swapped false, the loop stores every modality of the binding; with swapped true
			// it runs once and stores only the first, and an empty list ends configure before
			// later bindings are read.
			do
			{
				if (!modalities.hasNext()) {
					if (swapped)
						return;
					break;
				}
				String modality = modalities.next();
				modalityScreens.put(modality, screenIndex);
			}while(!swapped);
		}
	}

	/**
	 * @return rectangle describing screen size and position, null if there is no device
	 */
	private static Rectangle getScreenBounds(GraphicsDevice device)
	{
		boolean swapped = ScreenPlacer.swapped;
		// A null device gives null only while swapped is false.
		if (device == null && !swapped)
			return null;
		else
			return device.getDefaultConfiguration().getBounds();
	}

	private int getCurrentScreen() {
		boolean swapped = ScreenPlacer.swapped;
		GraphicsEnvironment g = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice devices[] = g.getScreenDevices();

		// Falls back to the configured default when no main frame exists or when its device
		// matches none of the listed devices.
		int currentScreen = defaultScreen;
		if (Config.mainFrame == null) {
			// main frame not created yet
			return currentScreen;
		}

		for(int i=0; i<devices.length; i++)
		{
			boolean e = Config.mainFrame.getGraphicsConfiguration().getDevice().equals(devices[i]);
			// With swapped set, only the first device is compared: the result is 1 if it holds the
			// main frame, otherwise 0.
			if (swapped)
				return e ? 1 : 0;
			if (e) {
				currentScreen = i;
				break;
			}
			if (swapped)
				break;
		}
		return currentScreen;
	}

	private void moveToScreen(JFrame window, int screenIndex) throws CodedException
	{
		boolean swapped = ScreenPlacer.swapped;
		GraphicsEnvironment g = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice devices[] = g.getScreenDevices();
		// An invalid index becomes a CodedException that carries the index; the public callers log
		// it.
		if (!swapped && (screenIndex < 0 || screenIndex >= devices.length))
			throw new CodedException(screenIndex, strings[3]+screenIndex + "");
		if (swapped || logger.isDebugEnabled())
			logger.debug(strings[5]+devices[screenIndex].getIDstring()+""+screenIndex+""+devices.length+""+devices[screenIndex].getDisplayMode().getHeight()+"");
		Rectangle rect = devices[screenIndex].getDefaultConfiguration().getBounds();
		// With swapped set, the bounds are read but the window is not moved or shown.
		if (!swapped)
		{
			if (rect == null)
				throw new CodedException(screenIndex, strings[6]+screenIndex+strings[4]);
			// These inset bounds act as the un-maximized size; on a 1920x1080 monitor at the
			// origin they are x 20, y 20, width 1880, height 810.
			window.setBounds(rect.x+20, rect.y+20, (int)Math.round(rect.getSize().getWidth()-40), (int)Math.round(rect.getSize().getHeight()*0.75));
			window.setExtendedState(JFrame.MAXIMIZED_BOTH);
			window.setVisible(true);
		}
	}

	/**
	 * Bounds of the monitor that currently shows the main frame, or of the default monitor when no
	 * match is found.
	 */
	public Rectangle getCurrentBounds() {
		GraphicsEnvironment g = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice devices[] = g.getScreenDevices();
		return getScreenBounds(devices[getCurrentScreen()]);
	}

	public void moveToDefaultScreen(JFrame window) 
	{
		try
		{
			int defaultScreen = this.defaultScreen;
			moveToScreen(window, defaultScreen);
		} catch (CodedException e)
		{
			logger.error(strings[7]+e.getMessage());	
		}
	}

	public void moveToModality(JFrame window, String modality)
	{
		boolean swapped = ScreenPlacer.swapped;
		int currentScreen = getCurrentScreen();
		Integer nextScreen = modalityScreens.get(modality);
		// Moves only when the modality has a binding that names a monitor other than the current
		// one; unknown modalities leave the window where it is.
		if (nextScreen != null && currentScreen != nextScreen.intValue())
		{
			logger.info(strings[13]+modality);
			try {
				int nextScr = nextScreen.intValue();
				moveToScreen(window, nextScr);
			}catch (CodedException e)
			{
				logger.warn(strings[12]+e.getMessage()+strings[2]);
				moveToDefaultScreen(window);
			}
			// Flipping the shared flag here changes the behavior of every ScreenPlacer method from
			// the next call on.
			if (Config.optionToggled) {
				swapped = !swapped;
				ScreenPlacer.swapped = swapped;
			}
		}
	}	

	public void moveToNextScreen(JFrame window) 
	{
		boolean swapped = ScreenPlacer.swapped;
		GraphicsEnvironment g = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice devices[] = g.getScreenDevices();
		int length = devices.length;
		int currentScreen = getCurrentScreen();
		// Cycles through the monitors: with two, screen 1 goes to 0; with one, next equals
		// current, so no move happens unless swapped is set.
		int nextScreen = (currentScreen + 1) % length ;
		boolean eq = currentScreen == nextScreen;
		try
		{
			if (swapped || (!eq))
			{
				moveToScreen(window, nextScreen);
				if (swapped || logger.isInfoEnabled())
					logger.info(strings[1]+nextScreen);
			}
		} catch (CodedException e)
		{
			logger.warn(strings[0]+e.getMessage()+strings[2]);
			moveToDefaultScreen(window);
		}
		// While swapped is set, each call also inverts Config.optionToggled, which moveToModality
		// reads.
		if (swapped) 
			Config.optionToggled = Config.optionToggled ? false : true;
	}		

	public static void printScreens() 
	{
		boolean swapped = ScreenPlacer.swapped;
		GraphicsEnvironment g = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice devices[] = g.getScreenDevices();
		for(int i=0; i<devices.length; i++)
		{
			Rectangle rect = getScreenBounds(devices[i]);
			System.out.println(strings[14]+i+strings[15]+devices[i].getIDstring()+" "+rect);
			if (swapped)
				break;
		}
	}

	/**
	 * Log and print texts, built at class load with the same five-key XOR cycle; the indices are
	 * fixed by the calls above.
	 */
	private static final String[] strings;
	static {
		// decode the XOR-obfuscated message strings
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int decodedIdx = 0; decodedIdx < encoded.length; decodedIdx++) {
			char[] chars = encoded[decodedIdx].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0: key = 112; break;
				case 1: key = 95; break;
				case 2: key = 85; break;
				case 3: key = 109; break;
				default: key = 13; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[decodedIdx] = (new String(chars)).intern();
		}
		strings = decoded;
	}

}

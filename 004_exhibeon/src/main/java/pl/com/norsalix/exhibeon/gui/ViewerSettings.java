/*
 * Holds mouse zoom and window/level speeds, plus a table of TagIndex objects keyed by an attribute
 * of each matching element from AppConfig. The constructor starts from built-in defaults,
 * overrides them from the machine config's mouse settings, then builds the indexes. The static
 * instanceCount, shared with TagIndex, makes later instances skip the mouse settings and load only
 * the first index entry.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.norsalix.exhibeon.AppConfig;
import pl.com.norsalix.exhibeon.MachineConfigHolder;
import pl.com.norsalix.exhibeon.StartupSwitches;
import pl.com.norsalix.exhibeon.configuration.jaxb.MouseSettingsType;

public class ViewerSettings {
	private static Logger logger;

	Hashtable<String, TagIndex> indexes;
	private double zoomSpeed;
	private double zoomMax;
	private double windowExpRatio;
	private double levelExpRatio;
	private int wlNormalSpeed;
	private int wlFastSpeed;
	
	/**
	 * Read by TagIndex. It is incremented only when StartupSwitches.countInstances is set.
	 */
	public static int instanceCount;

	private static final String[] strings;
	// Decodes the obfuscated string table.
	static {
		String[] sa = { "", "", "", "" };
		for (int ix = 0; ix < sa.length; ix++) {
			char[] chars = sa[ix].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				chars[pos] ^= (char) (pos % 5 == 0 ? 0x75 : pos % 5 == 1 ? 0x5C : pos % 5 == 2 ? 0x06 : pos % 5 == 3 ? 0x59 : 0x21);
			}
			sa[ix] = new String(chars).intern();
		}
		strings = sa;
		logger = Logger.getLogger(ViewerSettings.class
				.getName());
	}
	
	
	public ViewerSettings() {
		int i=instanceCount;
		indexes = new Hashtable<String, TagIndex>(4);
		zoomSpeed=0.5;
		zoomMax=32;
		windowExpRatio = 300;
		levelExpRatio = 500;
		wlNormalSpeed = 1;
		wlFastSpeed = 5;
		
		MouseSettingsType msType;
		
		try {
			msType = MachineConfigHolder.getMachineConfig().getMouseSettings();
			// Only the first instance reads mouse settings; later ones keep the defaults above.
			if (i == 0) {
				if(msType==null) {
					logger.warn(strings[2]);
					msType = new MouseSettingsType();
					msType.setZoomSpeed(0.5);
					msType.setZoomMax(32);
					msType.setWindowExpRatio(300);
					msType.setLevelExpRatio(500);
					msType.setWlNormalSpeed(1);
					msType.setWlFastSpeed(5);
					
					// Missing settings are filled with the same defaults and stored back, so later
					// reads of the machine config find them.
					MachineConfigHolder.getMachineConfig().setMouseSettings(msType);
				}
				zoomSpeed = msType.getZoomSpeed();
				zoomMax = msType.getZoomMax();
				windowExpRatio = msType.getWindowExpRatio();
				levelExpRatio = msType.getLevelExpRatio();
				wlNormalSpeed = msType.getWlNormalSpeed();
				wlFastSpeed = msType.getWlFastSpeed();
			}
		} catch (Exception e) {
			logger
			.error(strings[3]+e.toString());
		}
		NodeList nodes = AppConfig.getInstance().getElements(strings[1]);
		for (int j = 0; j < nodes.getLength(); j++) {

			Element indexRef = (Element) nodes.item(j);

			String key = indexRef.getAttribute(strings[0]);
			TagIndex tagIndex = new TagIndex(indexRef);
			// A repeated key replaces the earlier TagIndex.
			indexes.put(key, tagIndex);
			if(i!=0) break;
		}

		if (StartupSwitches.countInstances) {
			// The increment happens after the indexes are built, so TagIndex objects created here
			// still see the old count.
			i++;
			instanceCount = i;
		}
	}
	
	public Hashtable<String, TagIndex> getIndexes() {
		return indexes;
	}

	public double getZoomSpeed() {
		return zoomSpeed;
	}

	public double getZoomMax() {
		return zoomMax;
	}

	public int getWlNormalSpeed() {
		return wlNormalSpeed;
	}

	public int getWlFastSpeed() {
		return wlFastSpeed;
	}

	public double getWindowExpRatio() {
		return windowExpRatio;
	}

	public double getLevelExpRatio() {
		return levelExpRatio;
	}
}

/*
 * Switches the view controller's tool listeners to the group named by the setting's first value,
 * and switches that group off again on undo. Both execute and undo look up a TagIndex by
 * values[0], create each ConfigEntry's class by reflection, keep only ToolsListener instances, and
 * configure each with a path taken from the entry or from the setting's other values. execute
 * first renames the plugin menu, then clears and refills the listeners. undo configures fresh
 * instances, calls switchOff on each, and then requests a default reader from ReaderFactory.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.gui.ViewController;
import pl.com.norsalix.exhibeon.Config;
import java.util.Enumeration;
import java.util.Hashtable;

import pl.com.norsalix.exhibeon.ReaderFactory;
import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.gui.ConfigEntry;
import pl.com.norsalix.exhibeon.gui.TagIndex;
import pl.com.norsalix.exhibeon.tools.ToolsListener;

public class MouseListenersConfigurator implements Plugin {

	/**
	 * Text constants built once at class load through decode. execute compares values[0] with some
	 * of them, and the rest supply translation keys, log message parts and the reader request in
	 * undo.
	 */
	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	@Override
	public void execute(XmlSetting xmlSetting) {
		try {
			String index = xmlSetting.values[0];
			// Picks the translated menu name from values[0]. The second and tenth constants lead
			// to the same translation, and a value matching none leaves the menu name unchanged.
			// An exception here, such as from an empty values array, is only logged, but the same
			// read below then throws out of execute.
			if (index.equals(strings[2])) {
				Config.getPluginMenu().onName(
						TranslationLoader.translate(strings[8]));
			} else if (index.equals(strings[1])) {
				Config.getPluginMenu().onName(
						TranslationLoader.translate(strings[5]));
			} else if (index.equals(strings[9])) {
				Config.getPluginMenu().onName(
						TranslationLoader.translate(strings[5]));
			} else if (index.equals(strings[0])) {
				Config.getPluginMenu().onName(
						TranslationLoader.translate(strings[11]));
			}

		} catch (Exception e) {
			log.warn(e.toString());
		}
		// values[0] must name an index known to the layout manager, because ti is used without a
		// null check.
		TagIndex ti = (TagIndex) Config.layoutManager.getIndexes().get(xmlSetting.values[0]);
		ViewController viewLayout = Config.mainPanel.getPresets();
		Hashtable entries = ti.getEntries(); // powiązanie pliku config z klasami
		// Removes earlier listeners before this group's are added, so repeated executes do not
		// stack listener sets.
		viewLayout.removeToolsListeners(); // reset viewlayout
		// Hashtable enumeration order is unspecified, so listeners are not added in config file
		// order.
		for (Enumeration e = entries.elements(); e.hasMoreElements();) // dla każdego ConfigEntry
		{
			// tworzenie obiektu rozszerzającego
			ConfigEntry configEntry = (ConfigEntry) e.nextElement();
			String className = configEntry.title;
			Object obj = null;
			try {
				// Class.newInstance needs an accessible no-argument constructor, and classes that
				// are not ToolsListener are skipped without a log entry.
				obj = Class.forName(className).newInstance();
				if (!(obj instanceof ToolsListener)) {
					continue;
				}
				ToolsListener toolsListener = (ToolsListener) obj;
				// A positive fallbackIndex is 1-based into the setting's values, so fallbackIndex
				// 2 takes values[1], while 0 or less uses the entry's own path. An index past the
				// end throws ArrayIndexOutOfBoundsException, which the catches below do not
				// handle.
				String settingsPath = (configEntry.fallbackIndex > 0) ? xmlSetting.values[configEntry.fallbackIndex - 1]
						: configEntry.path;
				toolsListener.configureOptions(settingsPath, configEntry.sortIndex);
				viewLayout.addToolsListener(toolsListener); // dodanie Listener'a do viewLayouta
			} catch (ClassNotFoundException cnfe) {
				log.error(strings[6] + className + strings[3]);
			} catch (InstantiationException e1) {
				log.error(strings[10] + className);
			} catch (IllegalAccessException e1) {
				log.error(strings[4] + className + strings[7]);
			}
		}
	}

	@Override
	public void undo(XmlSetting xmlSetting) {
		TagIndex ti = (TagIndex) Config.layoutManager.getIndexes().get(xmlSetting.values[0]);
		Hashtable entries = ti.getEntries(); // powiązanie pliku config z klasami
		for (Enumeration e = entries.elements(); e.hasMoreElements();) {
			ConfigEntry configEntry = (ConfigEntry) e.nextElement();
			String className = configEntry.title;
			Object obj = null;
			try {
				// Each entry is rebuilt and configured as in execute before switchOff is called.
				// These are new objects, not the ones added to the view controller.
				obj = Class.forName(className).newInstance();
				if (!(obj instanceof ToolsListener)) {
					continue;
				}
				ToolsListener toolsListener = (ToolsListener) obj;
				String settingsPath = (configEntry.fallbackIndex > 0) ? xmlSetting.values[configEntry.fallbackIndex - 1]
						: configEntry.path;
				toolsListener.configureOptions(settingsPath, configEntry.sortIndex);

				toolsListener.switchOff();
			} catch (ClassNotFoundException cnfe) {
				log.error(strings[6] + className + strings[3]);
			} catch (InstantiationException e1) {
				log.error(strings[10] + className);
			} catch (IllegalAccessException e1) {
				log.error(strings[4] + className + strings[7]);
			}
		}
		// The default reader is requested only after every entry has been processed.
		ReaderFactory.createReaderDefault(strings[12]);
	}

	/**
	 * Reverses the XOR obfuscation of this class's string literals.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five fixed values chosen by its position mod 5, so
		// positions 0, 5 and 10 share the first value and position 7 uses the third. Applying
		// decode twice returns the input, and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 67;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 56;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}

package pl.com.norsalix.exhibeon.plugins;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.XmlSetting;

/**
 * A viewer function switched by a menu or toolbar setting: execute turns it on, undo turns it off.
 */
public interface Plugin {
	Logger log = Logger.getLogger(Plugin.class.getName());

	void execute(XmlSetting setting);

	void undo(XmlSetting setting);
}

package pl.com.norsalix.exhibeon;

import java.lang.reflect.Proxy;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A plugin setting as the configuration would give it. XmlSetting reads its parts by tag names that are hidden
 * (empty), which no real element can carry, so it reads them here from a stand-in element that answers any tag
 * name with one element of text "-"; the plugin's class and values are then set and the setting is registered
 * with the toggles as the configuration's are.
 */
public class Settings {
	public static XmlSetting of(String plugin, String... values) {
		XmlSetting s = new XmlSetting(element(true));
		s.code = "pl.com.norsalix.exhibeon.plugins." + plugin;
		s.label = plugin;
		s.values = values;
		Config.viewerRegistry.toggles.put(plugin, s);
		return s;
	}

	static Element element(boolean children) {
		return (Element) Proxy.newProxyInstance(Settings.class.getClassLoader(), new Class<?>[] { Element.class },
				(p, m, a) -> m.getName().equals("getElementsByTagName") ? list(children ? 1 : 0) : m.getName().equals("getTextContent") ? "-" : null);
	}

	static NodeList list(int n) {
		return (NodeList) Proxy.newProxyInstance(Settings.class.getClassLoader(), new Class<?>[] { NodeList.class },
				(p, m, a) -> m.getName().equals("getLength") ? (Object) n : element(false));
	}
}

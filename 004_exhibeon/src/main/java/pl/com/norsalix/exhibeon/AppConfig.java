package pl.com.norsalix.exhibeon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.exhibeon.gui.XmlConfigLoader;

/**
 * The user's configuration (userConfig.xml) as a DOM: components, toggles, presets, colours, content items,
 * data tree and printer driver sections.
 */
public class AppConfig {
	private static AppConfig instance;
	private final Document document;

	private AppConfig() throws Exception {
		XmlConfigLoader loader = new XmlConfigLoader();
		loader.load(ResourceLoader2.openResource(NameType.USER_CONFIG_XML));
		document = loader.getDocument();
	}

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			try {
				instance = new AppConfig();
			} catch (Exception e) {
				throw new IllegalStateException(NameType.USER_CONFIG_XML.value() + ": " + e, e);
			}
		}
		return instance;
	}

	public Document getDocument() {
		return document;
	}

	public NodeList getElements(String tag) {
		return document.getElementsByTagName(tag);
	}

	/** the first element of that name, null if none */
	public Element getElement(String tag) {
		return (Element) getElements(tag).item(0);
	}

	public Element getTogglesElement() {
		return getElement("toggles");
	}

	public Element getContentItemsElement() {
		return getElement("contentItems");
	}

	public Element getColorsElement() {
		return getElement("colors");
	}

	public Element getComponentsElement() {
		return getElement("components");
	}

	public Element getPresetsElement() {
		return getElement("presets");
	}

	public Element getDataTreeElement() {
		return getElement("dataTree");
	}

	/** settings of the printer driver; printing is offered only when they are present */
	public Element getExtraConfig() {
		return getElement("printerDriver");
	}
}

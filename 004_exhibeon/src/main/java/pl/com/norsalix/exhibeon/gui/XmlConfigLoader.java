/*
 * Parses an XML stream into a DOM Document kept in the instance, without validation and with
 * namespace awareness. load must run before the getters: until then document is null and
 * getRootElement throws NullPointerException. getRootElement returns the first element with the
 * class's fixed tag name, or null if there is none.
 */
package pl.com.norsalix.exhibeon.gui;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;

public class XmlConfigLoader {
	
	private NameType nameType = NameType.USER_CONFIG_XML;
	private Document document;
	public static boolean verbose;
	public static Logger logger;
	private static final String elementTagName;

	static {
		// decode the obfuscated tag name
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 19; break;
				case 1: key = 48; break;
				case 2: key = 93; break;
				case 3: key = 3; break;
				default: key = 15; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		elementTagName = new String(chars).intern();
		logger = Logger.getLogger(XmlConfigLoader.class.getName());
	}

	public void load(InputStream inputStream) throws ParserConfigurationException, SAXException,
		IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(true);
		// external entities are never resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// If parsing throws, document keeps its earlier value, which is null on the first load.
		document = builder.parse(inputStream);
	}
	
	public Document getDocument() {
		return document;
	}

	public Element getRootElement(){
		// Searches the whole tree, not only the root, and takes the first match in document order.
		return (Element)document.getElementsByTagName(elementTagName).item(0);
	}
}

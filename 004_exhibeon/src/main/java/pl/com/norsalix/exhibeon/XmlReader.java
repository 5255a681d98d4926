/*
 * Turns XML text into a DOM Document, and a DOM element back into text, with the JDK's default
 * parser and transformer; each call creates a new factory.
 */
package pl.com.norsalix.exhibeon;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** Parses an XML string into a DOM document and writes an element back as a string. */
public class XmlReader {
	public static Document parse(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String serialize(Element e) {
		try {
			StringWriter w = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			// Only the element's own markup is written, without a leading XML declaration.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(e), new StreamResult(w));
			return w.toString();
		} catch (Exception ex) {
			// Transformer setup or output failures become an unchecked IllegalStateException.
			throw new IllegalStateException(ex);
		}
	}
}

/*
 * Loads an XML settings document into static state and uses it to expand #key# references in text.
 * Lookups find nothing until loadDocument has run: findValue searches the stored document for a
 * named element. expandReferences walks a string one pair of '#' at a time, gives each key to
 * findValue and splices the translated result into the output. describeThrowable and joinLines
 * format text for logs, and logDiagnostics writes sample messages through three loggers. The
 * strings table and the logger are both built once in the static initializer, before any method
 * runs.
 */
package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.utils.AbstractLoggers;

/**
 * Holds the XML settings document and expands #key# references from it.
 */
public class XmlSettings {

	private static Logger logger;
	/**
	 * Holds the last parsed document, shared by findValue and getDocument; null until loadDocument
	 * succeeds.
	 */
	private static Document document = null;
	/**
	 * Each call replaces the stored document; if parsing throws, the exception propagates and the
	 * earlier document stays in place.
	 */
	public static void loadDocument(InputStream inputStream) throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(true);
		// With external entities and entity expansion turned off, the parser does not pull in
		// outside content referenced by the XML.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		document = builder.parse(inputStream);
		inputStream.close();
	}
	
	
	
	/**
	 * Scans every element named by strings[42], matches its strings[43] attribute against the key,
	 * and takes the text of its first strings[44] child. The first match wins. With no match or
	 * empty text the key itself is used, so a null key becomes "null". The result always goes
	 * through TranslationLoader.translate.
	 */
	private static String findValue(String key) {

		String value = "";
		// without a loaded document the lookup is skipped for any non-null key
		if (document != null || key == null) {
			NodeList eleList = document.getElementsByTagName(strings[42]);
			for (int i = 0; i < eleList.getLength(); i++) {
				Element ele = (Element)eleList.item(i);
				String name = ele.getAttribute(strings[43]);
				if (name != null && key != null) {
					if (name.equals(key)) {
						// item(0) requires a matching element to have at least one such child.
						value = ele.getElementsByTagName(strings[44]).item(0).getTextContent();
						break;
					}
				}
			}
		}
		if (value.length() == 0) {
			value = "" + key + "";
		}
		return TranslationLoader.translate(value);
	}
	
	/**
	 * Shorthand for expandReferences with no reset suffix, adding the strings[6] prefix when the
	 * text holds no '#'.
	 */
	public static String resolve(String value) {
		return expandReferences(value, false, true);
	}
	
	/**
	 * Replaces every #key# in the text with the translated value found in the settings document.
	 */
	public static String expandReferences (String toExpand, boolean setReset, boolean popWindow) {
		// result collects the output, and locationStart marks where the next scan begins.
		// keyString gathers every key seen, joined with strings[5], for the setReset suffix.
		String result = "";
		int locationEnd = toExpand.length();
		int locationStart = 0;
		int hashStart = 0;
		int hashEnd = 0;
		String keyString = null;

		// Each pass finds the next opening and closing '#'. For "a #x# b", hashStart 2 and hashEnd
		// 4 give the key "x" and copy "a " into result ahead of its value.
		while (locationStart <= locationEnd) {
			hashStart = toExpand.indexOf('#', locationStart);
			
			if (hashStart == -1) {
				
				// Text with no '#' at all comes back unchanged, apart from the optional prefix;
				// once a pair has been handled, running out of '#' just ends the loop.
				if (locationStart == 0) {
					if (popWindow) {
						return strings[6] + toExpand;
					}
					return toExpand;
				}
				
				break;
			}
			
			hashEnd = toExpand.indexOf('#', hashStart+1);

			// An opening '#' with no partner is logged as an error, and prefixed text is returned
			// instead of a partial expansion.
			if (hashEnd == -1) {
				String escaped = toExpand.replaceAll("", strings[3]);
				logger.error(strings[4] + escaped.trim());
				return strings[6] + escaped;
			}
			result = result + toExpand.substring(locationStart, hashStart);
			
			if (keyString ==  null) {
				keyString = toExpand.substring(hashStart + 1, hashEnd);
			} else {
				keyString = keyString+  strings[5] + toExpand.substring(hashStart + 1, hashEnd);
			}
			
			// The key is cut again here instead of being taken from keyString, which may already
			// hold several joined keys.
			String value = findValue(toExpand.substring(hashStart + 1, hashEnd));
			
			if (value.contains("")) {
				try {
					int linebreakLocation = toExpand.indexOf("\n");
					if (linebreakLocation > 0) {
						toExpand = toExpand.substring(0, linebreakLocation)+ strings[2];
					}
				} catch (Exception e) {
					logger.warn(e.toString());
				}
				toExpand = toExpand.replaceAll("", strings[3]);
				AppUtilities.auditLogger.warn(strings[8] + toExpand.trim());
				return strings[6] + toExpand;
			}	


			result = result + value;
			// Scanning resumes just past the closing '#', so "#a##b#" is read as the two keys a
			// and b.
			locationStart = hashEnd + 1;
		}	

		// Copies whatever follows the last closing '#'; for "a #x# b", length 7 and hashEnd 4 give
		// the tail " b".
		if (hashEnd + 1 < locationEnd) {
			result = result + toExpand.substring(hashEnd + 1, locationEnd);
		}

		// With setReset, the translated strings[0], wrapped in strings[1] and strings[7], and then
		// the collected keys are appended after the expanded text.
		if (setReset) {
			result = result + strings[1] + TranslationLoader.translate(strings[0]) + strings[7]
					+ keyString + "";
		}
		
		return result;
	}
	
	/**
	 * Gives the throwable's toString followed by one line per stack frame, each preceded by
	 * strings[9]; a null argument is logged as a warning and answered with strings[10].
	 */
	public static String describeThrowable(Throwable t) {
		if (t == null) {
			XmlSettings.logger.warn(strings[11]);
			
			return strings[10];
		}
		if (t.getStackTrace() != null) {
			StringBuffer result = new StringBuffer();
			StackTraceElement[] stackTrace = t.getStackTrace();
			
			result.append(strings[9] + t.toString());
			for (int i = 0; i < stackTrace.length; i++) {
				result.append(strings[9] + stackTrace[i].toString());
			}
			
			return result.toString();	
		} else {
			XmlSettings.logger.warn(strings[11]);
			
			return strings[10];
		}
	}
	
	/**
	 * Joins the entries, one tab-indented line each.
	 */
	public static String joinLines (String[] arr) {
		// A null array yields an empty string; {"a", "b"} gives "\ta\n\tb\n", with a newline after
		// the last entry as well.
		if (arr != null) {
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < arr.length; i++) {
				sb.append("\t" + arr[i].toString() + "\n");
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Writes sample lines at every level to each logger.
	 */
	public static void logDiagnostics(boolean logDetails) {
		XmlSettings.logger.debug(XmlSettings.strings[15]);
		XmlSettings.logger.info(XmlSettings.strings[33]);
		XmlSettings.logger.warn(XmlSettings.strings[29]);
		XmlSettings.logger.error(XmlSettings.strings[30]);
		XmlSettings.logger.fatal(XmlSettings.strings[34]);
		
		AbstractLoggers.perfLogger.debug(XmlSettings.strings[25]);
		AbstractLoggers.perfLogger.info(XmlSettings.strings[36]);
		AbstractLoggers.perfLogger.warn(XmlSettings.strings[35]);
		AbstractLoggers.perfLogger.error(XmlSettings.strings[41]);
		AbstractLoggers.perfLogger.fatal(XmlSettings.strings[19]);

		// errorLogger gets lines only when logDetails is set, while the main and perf loggers are
		// written each time.
		if (logDetails) {
			AppUtilities.errorLogger.debug(XmlSettings.strings[24]);
			AppUtilities.errorLogger.info(XmlSettings.strings[38]);
			AppUtilities.errorLogger.warn(XmlSettings.strings[17]);
			AppUtilities.errorLogger.error(XmlSettings.strings[16]);
			AppUtilities.errorLogger.fatal(XmlSettings.strings[27]);
		}

		// always takes the IOException path to exercise the exception logging
		int simulatedFailure = 0;
		try {
			if (simulatedFailure == 0) throw new IOException();
			if (simulatedFailure == 1) throw new SAXException();
			if (simulatedFailure == 2) throw new Exception();
		}
		catch (IOException ioe) {
			// The caught exception is formatted by describeThrowable, so this entry carries the
			// full stack of this method's callers.
			XmlSettings.logger.error(XmlSettings.strings[39] + describeThrowable(ioe));
		}
		catch (SAXException saxe) {
			XmlSettings.logger.error(XmlSettings.strings[12] + describeThrowable(saxe));
		}
		catch (Exception e) {
			XmlSettings.logger.error(XmlSettings.strings[14] + describeThrowable(e));
		}

		// The closing block interleaves error lines to the main and perf loggers, and errorLogger
		// lines depend on logDetails; the final perfLogger line is at debug level.
		XmlSettings.logger.error(XmlSettings.strings[28]);
		AbstractLoggers.perfLogger.error(XmlSettings.strings[32]);

		if (logDetails) AppUtilities.errorLogger.error(XmlSettings.strings[13]);
		XmlSettings.logger.error(XmlSettings.strings[20]);
		AbstractLoggers.perfLogger.error(XmlSettings.strings[22]);

		if (logDetails) AppUtilities.errorLogger.error(XmlSettings.strings[18]);
		XmlSettings.logger.error(XmlSettings.strings[26]);
		AbstractLoggers.perfLogger.error(XmlSettings.strings[21]);

		if (logDetails) AppUtilities.errorLogger.error(XmlSettings.strings[40]);
		XmlSettings.logger.error(XmlSettings.strings[23]);
		AbstractLoggers.perfLogger.debug(XmlSettings.strings[31]);
		if (logDetails) AppUtilities.errorLogger.error(XmlSettings.strings[37]);
	}
	
	/**
	 * Returns the shared document, or null while no loadDocument call has succeeded.
	 */
	public static Document getDocument() {
		return document;
	}
	
	/**
	 * Table of 45 entries filled once by the static initializer; findValue uses entries 42 to 44
	 * as element and attribute names.
	 */
	private static final String[] strings;
	
	static {
		// Builds the table with a state machine: each pass XORs the current text with a key that
		// repeats every five characters, stores it at index and sets the next index. State -1
		// stores entry 0, state n stores entry n+1, and state 43 stores entry 44 and leaves the
		// loop.
		String[] table = new String[45];
		String[] target = table;
		int index = 0;
		String text = "";
		int state = -1;
		while (true) {
			char[] chars = text.toCharArray();
			int length = chars.length;
			int pos = 0;
			// XOR every character with the repeating five-value key
			while (pos < length) {
				int key;
				switch(pos%5){
					case 0:key=92;break;
					case 1:key=73;break;
					case 2:key=19;break;
					case 3:key=22;break;
					default:key=122;
				}
				chars[pos]=(char)(chars[pos]^key);
				pos++;
			}
			// intern makes equal entries share one String instance.
			text=new String(chars).intern();
			switch(state){
				case 0:target[index]=text;target=table;index=2;text="";state=1;continue;
				case 1:target[index]=text;target=table;index=3;text="";state=2;continue;
				case 2:target[index]=text;target=table;index=4;text="";state=3;continue;
				case 3:target[index]=text;target=table;index=5;text="";state=4;continue;
				case 4:target[index]=text;target=table;index=6;text="";state=5;continue;
				case 5:target[index]=text;target=table;index=7;text="";state=6;continue;
				case 6:target[index]=text;target=table;index=8;text="";state=7;continue;
				case 7:target[index]=text;target=table;index=9;text="";state=8;continue;
				case 8:target[index]=text;target=table;index=10;text="";state=9;continue;
				case 9:target[index]=text;target=table;index=11;text="";state=10;continue;
				case 10:target[index]=text;target=table;index=12;text="";state=11;continue;
				case 11:target[index]=text;target=table;index=13;text="";state=12;continue;
				case 12:target[index]=text;target=table;index=14;text="";state=13;continue;
				case 13:target[index]=text;target=table;index=15;text="";state=14;continue;
				case 14:target[index]=text;target=table;index=16;text="";state=15;continue;
				case 15:target[index]=text;target=table;index=17;text="";state=16;continue;
				case 16:target[index]=text;target=table;index=18;text="";state=17;continue;
				case 17:target[index]=text;target=table;index=19;text="";state=18;continue;
				case 18:target[index]=text;target=table;index=20;text="";state=19;continue;
				case 19:target[index]=text;target=table;index=21;text="";state=20;continue;
				case 20:target[index]=text;target=table;index=22;text="";state=21;continue;
				case 21:target[index]=text;target=table;index=23;text="";state=22;continue;
				case 22:target[index]=text;target=table;index=24;text="";state=23;continue;
				case 23:target[index]=text;target=table;index=25;text="";state=24;continue;
				case 24:target[index]=text;target=table;index=26;text="";state=25;continue;
				case 25:target[index]=text;target=table;index=27;text="";state=26;continue;
				case 26:target[index]=text;target=table;index=28;text="";state=27;continue;
				case 27:target[index]=text;target=table;index=29;text="";state=28;continue;
				case 28:target[index]=text;target=table;index=30;text="";state=29;continue;
				case 29:target[index]=text;target=table;index=31;text="";state=30;continue;
				case 30:target[index]=text;target=table;index=32;text="";state=31;continue;
				case 31:target[index]=text;target=table;index=33;text="";state=32;continue;
				case 32:target[index]=text;target=table;index=34;text="";state=33;continue;
				case 33:target[index]=text;target=table;index=35;text="";state=34;continue;
				case 34:target[index]=text;target=table;index=36;text="";state=35;continue;
				case 35:target[index]=text;target=table;index=37;text="";state=36;continue;
				case 36:target[index]=text;target=table;index=38;text="";state=37;continue;
				case 37:target[index]=text;target=table;index=39;text="";state=38;continue;
				case 38:target[index]=text;target=table;index=40;text="";state=39;continue;
				case 39:target[index]=text;target=table;index=41;text="";state=40;continue;
				case 40:target[index]=text;target=table;index=42;text="";state=41;continue;
				case 41:target[index]=text;target=table;index=43;text="";state=42;continue;
				case 42:target[index]=text;target=table;index=44;text="";state=43;continue;
				case 43:target[index]=text;break;
				default:target[index]=text;target=table;index=1;text="";state=0;continue;
			}
			break;
		}
		strings = table;
		// The logger is assigned here, after the table, so any static method can log once the
		// class is initialised.
		logger = Logger.getLogger(XmlSettings.class.getName());
	}
}

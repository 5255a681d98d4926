/*
 * Holds a connection target (host, port, title) plus a high and a low watermark, with read-only
 * getters. One constructor takes the first three values and fixes the watermarks. The other reads
 * every field from the first child element with a given tag name under a DOM parent. Tag names and
 * log messages come from a static table that decode fills once at class load.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class ServerConfig {

	public static Logger log = Logger.getLogger(ServerConfig.class.getName());

	public static final String label = decode("");
	
	private String host;
	private int port;
	private String aeTitle;
	private int highWatermark;
	private int lowWatermark;
	
	private static final String[] strings = new String[] {
		/* 0 */ decode(""),
		/* 1 */ decode(""),
		/* 2 */ decode(""),
		/* 3 */ decode(""),
		/* 4 */ decode(""),
		/* 5 */ decode(""),
		/* 6 */ decode(""),
	};

	/** XORs each character with a repeating five-value key. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 25;
					break;
			}
			// XOR undoes itself, so decoding a result again gives back the input; index 5 reuses
			// the key of index 0.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ServerConfig(String host, int port, String aeTitle) {
		this.host = host;
		this.port = port;
		this.aeTitle = aeTitle;
		// The watermarks are fixed here at 95 high and 90 low, because this constructor takes no
		// values for them.
		this.highWatermark = 95;
		this.lowWatermark = 90;
	}
	public ServerConfig(Element parent) {
		// item(0) is null when the tag is absent, so getTextContent throws outside any try and the
		// constructor fails.
		this.host = ((Element)parent.getElementsByTagName(strings[4]).item(0)).getTextContent();
		Element element = (Element)parent.getElementsByTagName(strings[1]).item(0);
		try {
			// If the tag is missing or its text is not an integer, the error is logged and port
			// keeps the int default 0.
			this.port = Integer.parseInt(element.getTextContent());
		} catch(Exception exc) {
			log.error(strings[3]);
		}
		element = (Element)parent.getElementsByTagName(strings[6]).item(0);
		// Unlike port, a missing title element is not caught and aborts construction.
		this.aeTitle = element.getTextContent().trim();
		// The suffix is appended only when the trimmed title ends with neither of the two checked
		// endings.
		if (!this.aeTitle.endsWith("") && !this.aeTitle.endsWith(""))
			this.aeTitle+="";
		try {
			// Both watermarks share one try. A bad high value skips reading low and leaves both 0.
			// A bad low value keeps high and leaves low 0.
			this.highWatermark = Integer.parseInt(((Element)parent.getElementsByTagName(strings[2]).item(0)).getTextContent());
			element = (Element)parent.getElementsByTagName(strings[0]).item(0);
			this.lowWatermark = Integer.parseInt(element.getTextContent());
		} catch (Exception exc) {
			log.error(strings[5] + exc.toString());
		}
	}
	public String getHost() {
		return host;
	}
	public String getAeTitle() {
		return aeTitle;
	}
	public int getPort() {
		return port;
	}
	public int getHighWatermark() {
		return highWatermark;
	}
	public int getLowWatermark() {
		return lowWatermark;
	}
}

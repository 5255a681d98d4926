/*
 * Reads an MWL driver XML resource, unmarshals it with JAXB and builds a request dictionary and an
 * incoming dictionary from it, both using dictPath. Every step sits in one catch block that logs a
 * warning with the driver name and prints the stack trace. On failure the object is still created,
 * and either dictionary field can stay null. The getters return these fields as they are.
 */
package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlScpDriver;
import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;

public class PresetSource {
	public PresetSource(String driver, String dictPath) throws JAXBException, IOException {
		// Read once, so every check below uses the same value. When it is zero, a missing request
		// dictionary raises an error and a missing incoming dictionary stops early.
		int mode = DicomTagElement.mode;
		try {
			InputStream stream = ResourceLoader2.openResource(NameType.MWL_DRIVER, driver);
			JAXBContext ctx = JAXBContext.newInstance(MwlScpDriver.class);
			Unmarshaller um = ctx.createUnmarshaller();
			MwlScpDriver scpDriver = (MwlScpDriver) um.unmarshal(stream);

			if (0 == mode) {
				if (scpDriver.getMwlDictRq() != null) {
					rqDictionary = new MwlDictHandler(scpDriver.getMwlDictRq(), dictPath);
				} else
					throw new SAXException(strings[3]);
			}
			if (0 == mode && logger.isDebugEnabled())
				logger.debug(rqDictionary);
			else
				logger.info(strings[2]);
			if (scpDriver.getMwlDictInc() == null) {
				logger.info(strings[4]);
				// When mode is zero, this returns with incDictionary left null.
				if (0 == mode)
					return;
			}
			incDictionary = new MwlDictionary(scpDriver.getMwlDictInc(), dictPath);
			if (0 == mode && logger.isDebugEnabled())
				logger.debug(incDictionary);
			else
				logger.info(strings[0]);
		} catch (Exception e) {
			// Catches every Exception, so errors from these steps never leave the constructor
			// despite its throws clause.
			AppUtilities.errorLogger.warn(strings[5] + driver + strings[1] + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Null when the driver has no request dictionary or loading failed.
	 */
	public MwlDictHandler getRqDictionary() {
		return rqDictionary;
	}

	/**
	 * Null when the driver has no incoming dictionary or loading failed.
	 */
	public MwlDictionary getIncDictionary() {
		return incDictionary;
	}

	private static Logger logger;
	private MwlDictHandler rqDictionary;
	private MwlDictionary incDictionary;

	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
		logger = Logger.getLogger(PresetSource.class.getName());
	}

	// Decodes a string constant of this class.
	private static String decode(String string) {
		final char[] c = string.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 122;
				break;
			case 1:
				key = 86;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 100;
				break;
			default:
				key = 13;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}
}

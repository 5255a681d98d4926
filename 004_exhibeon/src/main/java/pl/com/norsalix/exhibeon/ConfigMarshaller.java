package pl.com.norsalix.exhibeon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.configuration.jaxb.DicomServerConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.MachineConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.exhibeon.configuration.jaxb.StartConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.UserConfig;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;

/**
 * {@link ConfigMarshaller} is responsible for loading and unloading configuration from/to XML files. 
 */
public class ConfigMarshaller {
	
	/** XML/JAXB context, used for configuration marshalling and unmarshalling. */
	private static JAXBContext						context;
	
	/** log4j logger instance. */
	private static Logger							log = Logger.getLogger(ConfigMarshaller.class.getName());
	
	/** Decoded message strings. */
	private static final String[]	messages;

	static {
		final String[] encoded = {"", "", "", "", "", "", "", "", ""};
		messages = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			// each character is XOR-ed with a repeating five-value key
			for (int inner = 0; inner < chars.length; inner++) {
				final int xored;

				switch (inner % 5) {
				case 0: xored = (79); break;
				case 1: xored = (16); break;
				case 2: xored = (83); break;
				case 3: xored = (90); break;
				default : xored = (23); break;
				}
				chars[inner] = (char) (chars[inner] ^ xored);
			}
			messages[index] = new String(chars).intern();
		}
	}
	
	/**
	 * Returns {@linkplain #context Marshalling JAXB context} for {@linkplain DicomServerConfig DICOM server configuration},
	 * {@linkplain MachineConfig machine configuration}, {@linkplain StartConfig start configuration} and {@linkplain UserConfig user configuration}.
	 * The context is created on first use.
	 */
	public static JAXBContext getContext() {
		JAXBContext result = context;
		if (FlowState.mode != 0)
			return result;
		if (result == null) {
			try {
				context = JAXBContext.newInstance(DicomServerConfig.class, MachineConfig.class, StartConfig.class, UserConfig.class);
			}
			catch (Exception e) {
				log.error(e.toString());
			}
		}
		return context;
	}
	
	/**
	 * Loads configuration of the given type into Java object tree, with fallback enabled.
	 * @param nt type of configuration to load.
	 * @param excludeXsd flag passed on to {@link #loadConfigWithFallback(NameType, boolean, boolean)}.
	 * @return configuration as Java object tree hierarchy, or null if loading fails.
	 */
	public static Object loadConfig(NameType nt, boolean excludeXsd) {
		return loadConfigWithFallback(nt, true, excludeXsd);
	}
	
	/**
	 * Loads configuration of the given type into Java object tree. If opening or unmarshalling fails,
	 * it is retried once with the last resource flag set.
	 * @param nt type of configuration to load.
	 * @param enableFallback flag passed on to the resource loader.
	 * @param excludeXsd flag passed on to the resource loader on the first attempt.
	 * @return configuration as Java object tree hierarchy, or null if both attempts fail.
	 */
	public static Object loadConfigWithFallback(NameType nt, boolean enableFallback, boolean excludeXsd) {
		try {
			InputStream file = ResourceLoader2.openResource(nt, null, enableFallback, true, excludeXsd);
			Object result = getContext().createUnmarshaller().unmarshal(file);
			return result;
		}
		catch (Exception e) {
			AppUtilities.errorLogger.warn(messages[1] + nt.value() + messages[0] + e.toString());
			
			try {
				InputStream file = ResourceLoader2.openResource(nt, null, enableFallback, true, true);
				Object result = getContext().createUnmarshaller().unmarshal(file);
				return result;
			}
			catch (Exception e1) {
				AppUtilities.errorLogger.error(messages[1] + nt.value() + "\n" + e1.getMessage());
				return null;
			}
		}
	}
	

	/**
	 * Writes Java object tree to dedicated output stream.
	 * @param obj Java object tree to be serialized as XML.
	 * @param out output stream used by marshalling phase.
	 * @throws IOException if configuration object tree can't be produced.
	 */
	public static void writeXml(Object obj, OutputStream out) throws IOException {
		try {
			Marshaller m = context.createMarshaller();
			if (messages[7].length() > 0) m.setProperty(messages[7], Boolean.TRUE);
			m.marshal(obj, out);
		} catch (JAXBException ex) {
			throw new IOException(messages[8] + ex.toString());
		}
	}
	
	/**
	 * Marshals an object to XML and returns it as a stream. If that fails, the default object is marshalled instead.
	 * @param obj Java object tree to be marshalled.
	 * @param defaultObj object marshalled if marshalling of obj fails.
	 * @param section name used in log messages.
	 * @return stream with the XML data, or null if nothing could be marshalled.
	 */
	public static InputStream marshalToStream(Object obj, Object defaultObj, String section) {
		if (obj == null)
			return null;
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			writeXml(obj, out);
			return new ByteArrayInputStream(out.toByteArray());
		}
		catch(Exception e) {
			log.warn(messages[5] + section + "\n" + e.toString());
			
			try {
				if (FlowState.mode == 0) {
					if (defaultObj == null)
						return null;
					log.info(messages[4] + section + messages[3]);
				}
				out = new ByteArrayOutputStream();
				writeXml(defaultObj, out);
				return new ByteArrayInputStream(out.toByteArray());
			}
			catch(Exception ex) {
				log.error(messages[2] + section + "\n" + e.toString());
			}
		}
		return null;
	}
	
	/**
	 * Copies a class path resource to a file in the given directory.
	 * @param str name of the resource, also used as the file name.
	 * @param defaultPath prefix of the target file path.
	 * @return absolute path of the written file, or null on failure.
	 */
	public static String extractResource(String str, String defaultPath) {
		InputStream in = null;
		FileOutputStream out = null;
		File fl = null;
		try {
			in = ConfigMarshaller.class.getClassLoader().getResourceAsStream(str);
			fl = new File(defaultPath + "" + str);
			out = new FileOutputStream(fl);
			AppUtilities.copyStream(in, out);
			out.close();
		} catch (Exception e) {
			AppUtilities.errorLogger.warn(messages[6]);
			return null;
		}
		return fl.getAbsolutePath();
	}
}

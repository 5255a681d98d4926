/*
 * Holds the machine configuration in static fields, loading it on first request and keeping a
 * second copy loaded with the cached flag of ConfigMarshaller.loadConfig. Loading merges missing
 * elements between the two copies and, when any were added, writes the live configuration back
 * through ResourceLoader2. While suspended is nonzero, each getter returns whatever is already
 * held, possibly null, and loading does nothing. reset clears both copies so the next getter
 * reloads them.
 */
package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.configuration.jaxb.MachineConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.utils.Utils;

public class MachineConfigHolder {

	private static Logger logger;

	protected static MachineConfig machineConfig;
	protected static MachineConfig cachedMachineConfig;
	protected static NameType configName;
	
	public static int suspended;
	
	/**
	 * lazy load of configuration
	 */
	public static MachineConfig getMachineConfig() {
		if (suspended != 0) {
			return machineConfig;
		}
		if (machineConfig == null) {
			loadMachineConfig();
		}
		return machineConfig;
	}

	/**
	 * lazy load of cached configuration
	 */
	public static MachineConfig getCachedMachineConfig() {
		if (suspended != 0) {
			return cachedMachineConfig;
		}
		if (cachedMachineConfig == null) {
			cachedMachineConfig = (MachineConfig) ConfigMarshaller.loadConfig(configName, true);
		}
		return cachedMachineConfig;
	}

	public static void loadMachineConfig() {
		int addedCount = 0;
		boolean infoLoggingEnabled = logger.isInfoEnabled();
		if (suspended == 0) {
			if (infoLoggingEnabled) {
				logger.info(strings[1]);
			}
			machineConfig = (MachineConfig) ConfigMarshaller.loadConfig(configName, false);
			// The count is how many elements Utils.copyMissingElementsFromNewToOld added. Calling
			// getCachedMachineConfig here also loads the cached copy on first use.
			addedCount = Utils.copyMissingElementsFromNewToOld(machineConfig, getCachedMachineConfig(), true);
		}
		if (suspended == 0 && addedCount > 0) {// if config file updated, save it with new elements/attributes (if applicable)
			AppUtilities.auditLogger.info(strings[3] + addedCount + strings[2]);
			try {
				// A failed save is only logged as a warning, so the merged configuration stays in
				// memory without being saved.
				saveMachineConfig();
			} catch (Exception ex) {
				
				logger.warn(strings[0]);
			}
		}
	}

	public static void reset() {
		machineConfig = null;
		cachedMachineConfig = null;
	}

	public static void saveMachineConfig() throws IOException {
		// try-with-resources closes the stream even when writing the XML throws, and the
		// IOException then reaches the caller.
		try (OutputStream out = ResourceLoader2.createOutputStream(configName)) {
			ConfigMarshaller.writeXml(machineConfig, out);
		}
	}

	private static final String[] strings;
	static {
		// message table, each entry XOR-encoded with a five-value key
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int idx = 0; idx < encoded.length; idx++) {
			char[] ca = encoded[idx].toCharArray();
			for (int i = 0; i < ca.length; i++) {
				int mask;
				switch (i % 5) {
				case 0: mask = 92; break;
				case 1: mask = 67; break;
				case 2: mask = 116; break;
				case 3: mask = 34; break;
				default: mask = 36; break;
				}
				ca[i] = (char) (ca[i] ^ mask);
			}
			decoded[idx] = new String(ca).intern();
		}
		strings = decoded;
		logger = Logger.getLogger(MachineConfigHolder.class.getName());
		configName = NameType.MACHINE_CONFIG_XML;
	}


}

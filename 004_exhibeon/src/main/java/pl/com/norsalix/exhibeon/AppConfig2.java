package pl.com.norsalix.exhibeon;

import java.io.IOException;

import pl.com.norsalix.exhibeon.configuration.jaxb.DicomServerConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.utils.Utils;

/**
 * Holder of the DICOM server configuration (serverConfig.xml), loaded lazily like {@link MachineConfigHolder}: the
 * located copy, completed with what the bundled one adds.
 */
public class AppConfig2 {
	protected static DicomServerConfig config;

	public static synchronized DicomServerConfig getInstance() {
		if (config == null) {
			config = (DicomServerConfig) ConfigMarshaller.loadConfig(NameType.SERVER_CONFIG_XML, false);
			int added = Utils.copyMissingElementsFromNewToOld(config,
					ConfigMarshaller.loadConfig(NameType.SERVER_CONFIG_XML, true), true);
			if (added > 0) {
				AppUtilities.auditLogger.info(NameType.SERVER_CONFIG_XML.value() + ": " + added + " new elements");
				try {
					saveAppConfig();
				} catch (Exception e) {
					AppUtilities.errorLogger.warn(e.toString());
				}
			}
		}
		return config;
	}

	public static DicomServerConfig getConfig() {
		return getInstance();
	}

	public static synchronized void reset() {
		config = null;
	}

	public static void saveAppConfig() throws IOException {
		ConfigMarshaller.writeXml(config, ResourceLoader2.createOutputStream(NameType.SERVER_CONFIG_XML));
	}
}

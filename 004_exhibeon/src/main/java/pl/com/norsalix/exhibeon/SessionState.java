package pl.com.norsalix.exhibeon;

import java.util.Vector;

import pl.com.norsalix.exhibeon.configuration.jaxb.DicomServerConfig;

/**
 * Print session: the printers of the server configuration as profiles, the printer-driver settings
 * (the extra section of the user configuration) and the printer in use.
 */
public class SessionState {
	public static boolean toggled;
	private ConfigParser parser;
	private PrinterProfile active;

	public synchronized ConfigParser getConfigParser() {
		if (parser == null) parser = new ConfigParser(AppConfig.getInstance().getExtraConfig());
		return parser;
	}

	public Vector<PrinterProfile> getPrinterProfiles() {
		Vector<PrinterProfile> v = new Vector<PrinterProfile>();
		DicomServerConfig.PrinterList list = AppConfig2.getInstance().getPrinterList();
		if (list != null)
			for (DicomServerConfig.PrinterList.PrinterConfig c : list.getPrinterConfig())
				v.add(new PrinterProfile(c, getConfigParser()));
		return v;
	}

	/** the printer in use: the first configured one until another is chosen */
	public synchronized PrinterProfile getActiveSettings() {
		if (active == null) {
			Vector<PrinterProfile> v = getPrinterProfiles();
			active = v.isEmpty() ? null : v.get(0);
		}
		return active;
	}
}

/*
 * Runs a combined diagnostic: a patient query and network report through NetworkTester's static
 * methods, then a machine performance summary from PerformanceTester. Both are written as one info
 * entry to the error logger, separated by a newline. The patient ID and the five numeric test
 * parameters come from the setting's values, with built-in defaults where those are missing or
 * malformed.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.Query.QuerySource;

public class NetworkAndMachineTester implements Plugin {

	private QuerySource querySource;

	private static final String[] strings = { decode(""), decode("") };

	@Override
	public void execute(XmlSetting xmlSetting) {
		try {
			String patient = null;
			int pingCount = 10, maxPing = 200, megaBytes = 1600, rpsSteps = 2000, rpsTries = 16;
			// Parsing stops at the first bad or missing value and keeps the values already read.
			// With only three values, patient, pingCount and maxPing are taken, while megaBytes,
			// rpsSteps and rpsTries stay 1600, 2000 and 16.
			try {
				patient = xmlSetting.values[0];
				pingCount = Integer.parseInt(xmlSetting.values[1]);
				maxPing = Integer.parseInt(xmlSetting.values[2]);
				megaBytes = Integer.parseInt(xmlSetting.values[3]);
				rpsSteps = Integer.parseInt(xmlSetting.values[4]);
				rpsTries = Integer.parseInt(xmlSetting.values[5]);
			} catch (Exception e) {
				log.warn(strings[0]);
			}
			NetworkTester.initialize();
			// If patient is still null, the query throws and the outer catch logs an error, so the
			// performance summary is never built.
			String networkInfo = NetworkTester.runPatientQuery(patient);
			String machineInfo = PerformanceTester.buildSummary(pingCount, maxPing, megaBytes, rpsSteps, rpsTries);
			StringBuilder sb = new StringBuilder();
			if (networkInfo != null) {
				sb.append(networkInfo);
			}
			sb.append("\n");
			if (machineInfo != null) {
				sb.append(machineInfo);
			}
			AppUtilities.errorLogger.info(sb.toString());
		} catch (Exception e) {
			AppUtilities.errorLogger.error(strings[1] + e.getMessage());
		}
	}

	@Override
	public void undo(XmlSetting xmlSetting) {
	}

	/**
	 * Reverses the XOR obfuscation of this class's string literals.
	 */
	private static String decode(String encoded) {
		// Same position-based XOR as MouseListenersConfigurator's decode, with this class's own
		// five values. The output is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 66;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}

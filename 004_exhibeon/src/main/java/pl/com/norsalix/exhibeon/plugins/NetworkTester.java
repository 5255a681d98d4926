/*
 * Measures PACS query performance by searching for and retrieving patients through the default
 * query source, then reporting three AppUtilities measurement units. initialize resets the units,
 * and runPatientQuery trims the ID, searches, retrieves, and returns the text from buildReport.
 * NetworkAndMachineTester reuses these static methods. execute runs one query per setting value
 * and logs the final report, while undo stops the instance's query source if it is set.
 */
package pl.com.norsalix.exhibeon.plugins;

import java.io.IOException;
import java.util.Hashtable;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.EpcController;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.Query.QuerySource;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;
import pl.com.norsalix.med.utils.AbstractLoggers;
import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;

public class NetworkTester implements Plugin {

	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

	private static Logger logger = Logger.getLogger(NetworkTester.class.getName());

	private QuerySource querySource;

	@Override
	public void execute(XmlSetting xmlSetting) {
		try {
			initialize();
			String patient = null;
			// Each setting value is treated as a patient ID. patient is reused to hold the
			// returned report, which is discarded because the report is rebuilt after the loop.
			for (int pi = 0; pi < xmlSetting.values.length; ++pi) {
				patient = xmlSetting.values[pi];
				patient = runPatientQuery(patient);
				// When the rps and disk units both report available after a query, an IOException
				// ends the loop. The catch logs only its message, so no report is written for that
				// run.
				if (AppUtilities.getRpsUnit().isAvailable() && AppUtilities.getDiskUnit().isAvailable()) {
					throw new IOException(strings[2]);
				}
			}
			patient = buildReport();
			AppUtilities.errorLogger.info(patient);
		} catch (Exception e) {
			AppUtilities.errorLogger.error(strings[1] + e.getMessage());
		}
	}

	/**
	 * Must run before any query is measured, as both execute and NetworkAndMachineTester do.
	 */
	public static void initialize() {
		AppUtilities.getRpsUnit().init();
		AppUtilities.getMegabyteUnit().init();
		AppUtilities.getDiskUnit().init();
	}

	public static String buildReport() {
		StringBuilder sb = new StringBuilder();
		// The report is the header constant followed by the rps, disk and megabyte units' text,
		// each ending in a newline.
		sb.append(strings[0]);
		sb.append(AppUtilities.getRpsUnit().toString());
		sb.append("\n");
		sb.append(AppUtilities.getDiskUnit().toString());
		sb.append("\n");
		sb.append(AppUtilities.getMegabyteUnit().toString());
		sb.append("\n");
		return sb.toString();
	}

	@Override
	public void undo(XmlSetting xmlSetting) {
		if (querySource == null) {
			return;
		}
		querySource.stopGracefully();
	}

	/**
	 * Sends a patient query via PACS network according to configuration
	 * 
	 * @param patientId value searched for and retrieved
	 * @return the measurement report
	 * @throws IOException if no default query source is configured
	 */
	public static String runPatientQuery(String patientId) throws Exception {
		// A null ID throws NullPointerException here, before any query source is looked up.
		patientId = patientId.trim();
		QuerySource querySource = EpcController.getDefaultQuerySource();

		if (querySource == null) {
			throw new IOException(strings[3]);
		}
		// Search runs before retrieve, and each prepares the same source again with a fresh
		// pattern. The report is both logged to the performance logger and returned.
		search(querySource, patientId);
		retrieve(querySource, patientId);
		String report = buildReport();
		AbstractLoggers.perfLogger.info(report);
		return report;
	}

	private static void search(QuerySource querySource, String patientId) {
		querySource.prepareToRun(buildPatient(patientId), Source.SourceState.SEARCH, 0x7fffffff, null,
				PatientDataLevelType.ALL);
		querySource.run();
	}

	private static void retrieve(QuerySource querySource, String patientId) throws Exception {
		querySource.prepareToRun(buildPatient(patientId), Source.SourceState.RETRIEVE, 0x7fffffff, null,
				PatientDataLevelType.ALL);
		querySource.grantRetrieved(ThumbsOrFramesMode.FramesMode);
	}

	/**
	 * building patient Pattern of PatternPatient
	 */
	public static PatternPatient buildPatient(String patient_id) {
		Hashtable ht = new Hashtable();
		// 0x00100020 is the DICOM Patient ID tag (group 0010, element 0020), so the pattern
		// carries only the patient ID.
		ht.put(0x00100020, patient_id);
		return new PatternPatient(ht);
	}

	/**
	 * Reverses the XOR obfuscation of this class's string literals.
	 */
	private static String decode(String encoded) {
		// Same position-based XOR as the other decode methods, with five values of its own.
		// Decoding twice restores the input.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 93;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 43;
				break;
			case 3:
				key = 6;
				break;
			default:
				key = 49;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}

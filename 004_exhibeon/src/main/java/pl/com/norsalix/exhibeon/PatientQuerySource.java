/*
 * A QuerySource2 that answers no queries: urls returns null, and query logs an audit warning and
 * then throws. The constructor builds a TaskRunner with no task and the given listener, and flips
 * Config.optionToggled when the static count is non-zero.
 */
package pl.com.norsalix.exhibeon;

import java.net.URL;
import java.util.Vector;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.Query.QueryPack;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

public class PatientQuerySource implements QuerySource2 {	
	TaskRunner loader;

	public PatientQuerySource(StatusListener listener) {
		// This reads the static counter. Nothing in this class changes it, so it stays 0 unless
		// other code sets it.
		int count = PatientQuerySource.count;
		loader = new TaskRunner(null, listener);

		if (count != 0)
			Config.optionToggled = !Config.optionToggled;
	}

	@Override
	public Vector<URL> urls() {
		return null;
	}

	public PatternPatient patient;

	@Override
	public QueryPack query(PatternPatient pattern) {
		// The warning is logged before the throw, so every call leaves an audit record even though
		// it fails.
		AppUtilities.auditLogger.warn(messages[0]);
		throw new UnsupportedOperationException(messages[1]);
	}

	Vector<Source> sources;

	public static int count;

	/**
	 * Reverses the XOR masking of the stored message texts.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 7;
				break;
			case 1:
				mask = 61;
				break;
			case 2:
				mask = 20;
				break;
			case 3:
				mask = 125;
				break;
			default:
				mask = 19;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	private static final String[] messages = { unmask(""), unmask("") };
}

/*
 * Builds query text from a parameter map. A buffer seeded with a fixed prefix is handed, with the
 * map, to ParameterMap.parse, which returns the parsed settings. A StudyWorker built from the
 * query id and those settings produces the body through start4, and the body is appended to the
 * same buffer, which is returned.
 */
package pl.com.norsalix.exhibeon;

import java.util.Hashtable;
import java.util.Map;

public class QueryStringBuilder {

	public static StringBuilder buildQuery(Map<String, String> query)
			throws AppException, ApplicationException {
		int mode = StudyWorker.mode;
		StringBuilder buf = new StringBuilder(s[0]);
		Hashtable<Integer, String> querySettings = ParameterMap.parse(query, buf);
		String queryId = s[1];
		// The id is looked up under a fixed key; in mode 0 a missing entry becomes an empty
		// string, so StudyWorker gets a non-null id.
		String superbId = query.get(queryId);
		if (mode == 0) {queryId = superbId != null ? superbId : ""; } else { queryId = superbId; }
		StudyWorker studyWorker = new StudyWorker(queryId, querySettings);
		StringBuilder querybuffer = studyWorker.start4();
		buf.append(querybuffer);
		if(mode != 0) Config.optionToggled = !Config.optionToggled;

		return buf;
	}

// ######################
// # Obfuscated strings #
// ######################
private static final String[] s;
static {
	String[] encoded = { "", "" };
	s = new String[encoded.length];
	for (int idx = 0; idx < encoded.length; idx++) {
		char[] c = encoded[idx].toCharArray();
		for (int x = 0; x < c.length; x++) {
			switch (x % 5) {
			case 0: c[x] ^= 0x4D; break;
			case 1: c[x] ^= 0x0B; break;
			case 2: c[x] ^= 0x49; break;
			case 3: c[x] ^= 0x2D; break;
			default: c[x] ^= 0x0F; break;
			}
		}
		s[idx] = new String(c).intern();
	}
}
}

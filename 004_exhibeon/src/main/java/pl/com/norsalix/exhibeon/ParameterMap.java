/*
 * Entries with a null value are skipped silently, and keys whose parse throws
 * NumberFormatException are skipped and their message appended to notes, one line each.
 */
package pl.com.norsalix.exhibeon;

import java.util.Hashtable;
import java.util.Map;

import pl.com.norsalix.med.dicomReader.utils.DicomUtils;

/** Turns request parameters named by DICOM tag ("00100020", "0010,0020") into tag values; notes the others. */
public class ParameterMap {

	public static Hashtable<Integer, String> parse(Map<String, String> params, StringBuilder notes) {
		Hashtable<Integer, String> tags = new Hashtable<Integer, String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			try {
				if (e.getValue() != null)
					tags.put(DicomUtils.parseTagString(e.getKey()), e.getValue());
			} catch (NumberFormatException x) {
				notes.append(x.getMessage()).append('\n');
			}
		}
		return tags;
	}
}

package pl.com.norsalix.med.utils;

import java.text.Normalizer;

/**
 * Replaces national letters with their plain ASCII base letters (e.g. for DICOM default repertoire).
 */
public class Delocalizer {

	public static String delocalize(String s) {
		if (s == null) {
			return null;
		}
		// letters with a stroke have no decomposition
		s = s.replace('\u0142', 'l').replace('\u0141', 'L').replace('\u00f8', 'o').replace('\u00d8', 'O')
				.replace('\u0111', 'd').replace('\u0110', 'D').replace("\u00df", "ss");
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
	}
}

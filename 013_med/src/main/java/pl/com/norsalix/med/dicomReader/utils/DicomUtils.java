package pl.com.norsalix.med.dicomReader.utils;

/**
 * DICOM text helpers.
 */
public class DicomUtils {

	/**
	 * Tag number of "(gggg,eeee)", "gggg,eeee", "ggggeeee" or "0xggggeeee" (hex digits).
	 * @throws NumberFormatException for anything else
	 */
	public static int parseTagString(String s) {
		String h = s.trim().replaceFirst("^0[xX]", "").replaceAll("[(),\\s]", "");
		if (!h.matches("[0-9a-fA-F]{8}")) {
			throw new NumberFormatException("not a DICOM tag: " + s);
		}
		return (int) Long.parseLong(h, 16);
	}
}

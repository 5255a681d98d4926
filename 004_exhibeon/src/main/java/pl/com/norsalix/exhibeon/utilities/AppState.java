package pl.com.norsalix.exhibeon.utilities;

/**
 * Names of the transfer syntaxes (PS3.6 Annex A) for log messages.
 */
public class AppState {
	private static final String[][] NAMES = { { "1.2.840.10008.1.2", "Implicit VR Little Endian" },
			{ "1.2.840.10008.1.2.1", "Explicit VR Little Endian" }, { "1.2.840.10008.1.2.2", "Explicit VR Big Endian" },
			{ "1.2.840.10008.1.2.4.50", "JPEG Baseline" }, { "1.2.840.10008.1.2.4.51", "JPEG Extended" },
			{ "1.2.840.10008.1.2.4.57", "JPEG Lossless" }, { "1.2.840.10008.1.2.4.70", "JPEG Lossless SV1" },
			{ "1.2.840.10008.1.2.4.80", "JPEG-LS Lossless" }, { "1.2.840.10008.1.2.4.81", "JPEG-LS Near-Lossless" },
			{ "1.2.840.10008.1.2.4.90", "JPEG 2000 Lossless" }, { "1.2.840.10008.1.2.4.91", "JPEG 2000" },
			{ "1.2.840.10008.1.2.5", "RLE Lossless" } };

	/** the name of transfer syntax uid, the uid itself when it is not known here */
	public String describe(String uid) {
		for (String[] n : NAMES) {
			if (n[0].equals(uid)) return n[1];
		}
		return uid;
	}
}

package pl.com.norsalix.med.pacsData.utilities;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pl.com.norsalix.exhibeon.configuration.jaxb.MachineConfig;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.pacsData.DicomData;

/**
 * Where received files are stored: receive directory [/ study UID] [/ series UID] / name +
 * extension, the parts as the temporary directory settings say (short names are hashes).
 */
public class FilePathGenerator {
	private static volatile MachineConfig.TempDirSettings settings;

	/** the receive directory is missing and cannot be made, or cannot be written */
	public static class InvalidServerTempDirException extends Exception {
		private static final long serialVersionUID = 1L;

		public InvalidServerTempDirException(String message) {
			super(message);
		}
	}

	/** takes the settings after checking the receive directory (made when missing) */
	public static void configure(MachineConfig.TempDirSettings tempDirSettings) throws InvalidServerTempDirException {
		String name = tempDirSettings == null ? null : tempDirSettings.getDicomReceiveDirName();
		if (name == null || name.trim().length() == 0) {
			throw new InvalidServerTempDirException("no receive directory");
		}
		File dir = new File(name);
		if (!dir.isDirectory() && !dir.mkdirs() || !dir.canWrite()) {
			throw new InvalidServerTempDirException(dir.getAbsolutePath());
		}
		settings = tempDirSettings;
	}

	public static File getReceiveDir() {
		MachineConfig.TempDirSettings s = settings;
		return s == null ? null : new File(s.getDicomReceiveDirName());
	}

	/**
	 * Path of the file for the instance r describes; directories are made.
	 * @param id name of the file (without extension); the SOP Instance UID when null or empty
	 * @throws IOException when not configured or a directory cannot be made
	 */
	public static String generatePathForStudy(DatasetReader r, String id) throws IOException {
		MachineConfig.TempDirSettings s = settings;
		if (s == null) {
			throw new IOException("no receive directory configured");
		}
		boolean shortNames = Boolean.TRUE.equals(s.isGenerateShortFilesNames());
		File dir = new File(s.getDicomReceiveDirName());
		if (!Boolean.FALSE.equals(s.isStudyInstanceUidInFilePath())) {
			dir = new File(dir, part(r.getStringValueForElement(DicomData.STUDY_UID), shortNames));
		}
		if (Boolean.TRUE.equals(s.isSeriesInstanceUidInFilePath())) {
			dir = new File(dir, part(r.getStringValueForElement(DicomData.SERIES_UID), shortNames));
		}
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot make " + dir);
		}
		String name = id == null || id.trim().length() == 0 ? r.getStringValueForElement(DicomData.SOP_UID) : id;
		String ext = s.getDicomFileExtension() == null ? "" : s.getDicomFileExtension().trim();
		if (ext.length() > 0 && !ext.startsWith(".")) {
			ext = "." + ext;
		}
		return new File(dir, part(name, shortNames) + ext).getPath();
	}

	/** a safe file name of value; a hash when short */
	private static String part(String value, boolean shortName) {
		String v = value == null || value.trim().length() == 0 ? "unknown" : value.trim();
		if (shortName) {
			try {
				byte[] h = MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8));
				return new BigInteger(1, h).toString(36).substring(0, 8).toUpperCase();
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
		return v.replaceAll("[^0-9A-Za-z._-]", "_");
	}
}

package pl.com.norsalix.med.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

	/** Deletes a file or a directory with its contents; true when nothing is left. */
	public static boolean deleteFile(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteFile(c);
			}
		}
		return f.delete() || !f.exists();
	}
}

package pl.com.norsalix.exhibeon.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Where the viewer keeps and finds its files. The directory getters end with a separator: the user's home, the start
 * directory, the class-path directory and the user's data directory (.exhibeon in the home).
 */
public class FileUtils2 {
	private static String dir(String path) {
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	public static String getHomeDirectory() {
		return dir(System.getProperty("user.home"));
	}

	public static String getAppDirectory() {
		return dir(System.getProperty("user.dir"));
	}

	/** the folder of the viewer's classes, or of the jar that holds them */
	public static String getClasspathDirectory() {
		try {
			File f = new File(FileUtils2.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return dir((f.isFile() ? f.getParentFile() : f).getPath());
		} catch (Exception e) {
			return getAppDirectory();
		}
	}

	public static String getDefaultDirectory() {
		return getHomeDirectory() + ".exhibeon" + File.separator;
	}

	/** a class-path resource; when absent and asked to, a file of that name in the start directory */
	public static InputStream getResourceStream(String name, boolean fallback) {
		InputStream in = FileUtils2.class.getClassLoader().getResourceAsStream(name);
		return in != null || !fallback ? in : openFile(getAppDirectory(), name);
	}

	/** the file in the directory, null if there is none */
	public static InputStream openFile(String directory, String name) {
		try {
			File f = new File(directory, name);
			return f.isFile() ? new FileInputStream(f) : null;
		} catch (IOException e) {
			return null;
		}
	}

	public static InputStream openUrl(URL url) throws IOException {
		return url.openStream();
	}

	/** a configuration at a URL (null: none) */
	public static InputStream openLocation(String location) throws IOException {
		return location == null ? null : openUrl(new URL(location));
	}

	private static void copy(InputStream in, File target) throws IOException {
		File parent = target.getAbsoluteFile().getParentFile();
		try (InputStream i = in) {
			if (!parent.isDirectory() && !parent.mkdirs()) throw new IOException("cannot create " + parent);
			try (OutputStream out = new FileOutputStream(target)) {
				AppUtilities.copyStream(i, out);
			}
		}
	}

	/** writes the stream to the file and opens the file; null if it cannot be written */
	public static InputStream copyToFile(InputStream in, File target) {
		try {
			copy(in, target);
			return new FileInputStream(target);
		} catch (IOException e) {
			AppUtilities.errorLogger.warn(target + ": " + e);
			return null;
		}
	}

	/** writes the class-path resource (or its fallback) to the file */
	public static boolean restoreFile(File target, String resource, boolean fallback) {
		InputStream in = getResourceStream(resource, fallback);
		if (in == null) return false;
		try {
			copy(in, target);
			return true;
		} catch (IOException e) {
			AppUtilities.errorLogger.warn(target + ": " + e);
			return false;
		}
	}

	/** downloads the URL to the file unless the file is there and may be kept */
	public static void fetchFile(File target, String url, boolean overwrite) throws IOException {
		if (!overwrite && target.exists()) return;
		copy(openUrl(new URL(url)), target);
	}
}

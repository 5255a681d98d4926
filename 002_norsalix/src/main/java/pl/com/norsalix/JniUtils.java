package pl.com.norsalix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Platform facts and the extraction of a native library from a stream, for NativeLibraryLoader.
 */
public class JniUtils {

	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

	public static final boolean IS_OS_LINUX = OS_NAME.startsWith("linux");
	public static final boolean IS_OS_MAC = OS_NAME.startsWith("mac");
	public static final boolean IS_OS_WINDOWS = OS_NAME.startsWith("windows");
	public static final int WORD_SIZE = System.getProperty("os.arch", "").contains("64") ? 64 : 32;

	/** Writes the stream to the file and loads it as a native library. */
	public static void extractAndLoad(InputStream is, File file) throws IOException {
		file.getParentFile().mkdirs();
		Files.copy(is, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		System.load(file.getAbsolutePath());
	}
}

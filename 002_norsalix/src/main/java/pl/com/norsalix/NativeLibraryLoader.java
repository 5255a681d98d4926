/*
 * Extracts native binaries for one library into an absolute bin/<libraryName> directory and passes
 * them to JniUtils.extractAndLoad, skipping binaries meant for a different OS or Windows word
 * size. The constructor empties and recreates that directory, so every addBinary call must come
 * after construction.
 */
package pl.com.norsalix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Supplier;

import org.springframework.core.io.Resource;
import org.springframework.util.FileSystemUtils;

public class NativeLibraryLoader {

	public enum Platform {
		WIN32,
		WIN64,
		LINUX,
		MACOS,
	}
	
	private Path dirname;
	
	public NativeLibraryLoader(String libraryName) throws IOException {
		// Start from an empty extraction directory for this library
		this.dirname = Paths.get("bin", libraryName).toAbsolutePath();
		FileSystemUtils.deleteRecursively(this.dirname.toFile());
		this.dirname.toFile().mkdirs();
	}
	
	/**
	 * Only the Windows entries check word size, so WIN32 is rejected on 64-bit Windows, while
	 * LINUX and MACOS match at any word size.
	 */
	private boolean isMatchingPlatform(Platform platform) {
		if (platform == Platform.LINUX && !JniUtils.IS_OS_LINUX) return false;
		if (platform == Platform.MACOS && !JniUtils.IS_OS_MAC) return false;
		if (platform == Platform.WIN32 && (!JniUtils.IS_OS_WINDOWS || JniUtils.WORD_SIZE != 32)) return false;
		if (platform == Platform.WIN64 && (!JniUtils.IS_OS_WINDOWS || JniUtils.WORD_SIZE != 64)) return false;
		return true;
	}
	
	public void addBinary(Platform platform, Supplier<Resource> resource, String filename) throws IOException {
		if (!isMatchingPlatform(platform)) return;
		// The resource is only fetched for a matching platform, and try-with-resources closes the
		// stream even if extraction throws.
		try(InputStream is = resource.get().getInputStream()) {
			JniUtils.extractAndLoad(is, this.dirname.resolve(filename).toFile());
		}
	}

}

package pl.com.norsalix.med.importer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * File helpers of the importer.
 */
public class Utils {

	/**
	 * Copies the tree under src into dst, telling the observer after each file. The tree is listed
	 * before the copy starts, so a destination inside the source is not copied into itself.
	 */
	public static void copyDirectory(File src, File dst, CopyProgresObserver obs) throws IOException {
		Path from = src.toPath().toAbsolutePath().normalize();
		Path to = dst.toPath().toAbsolutePath().normalize();
		List<Path> files;
		try (Stream<Path> s = Files.walk(from)) {
			files = s.filter(p -> !p.startsWith(to) && Files.isRegularFile(p)).collect(Collectors.toList());
		}
		for (Path p : files) {
			Path target = to.resolve(from.relativize(p).toString());
			Files.createDirectories(target.getParent());
			Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			obs.oneFileWascopied();
		}
	}
}

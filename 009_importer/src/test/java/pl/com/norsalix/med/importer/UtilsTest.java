/*
 * Builds a small nested folder, copies it with Utils.copyDirectory and checks one observer call
 * per file and identical bytes at every relative path.
 */
package pl.com.norsalix.med.importer;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A disc folder is copied into the study folder with one progress call per file.
 */
public class UtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copiesNestedDiscWithProgress() throws Exception {
		File disc = tmp.newFolder("disc");
		String[] names = { "descriptor.properties", "DICOM/IM1", "DICOM/S1/IM2", "DICOM/S1/IM3" };
		for (int i = 0; i < names.length; i++) {
			Path f = disc.toPath().resolve(names[i]);
			Files.createDirectories(f.getParent());
			// Each file gets different bytes, so a file copied to the wrong path would fail the
			// comparison.
			Files.write(f, new byte[] { 'D', 'I', 'C', 'M', (byte) i, (byte) 0xFF });
		}
		// The destination and its parent do not exist yet, so the copy has to create them.
		File dst = new File(tmp.getRoot(), "out/STUDY1");
		AtomicInteger calls = new AtomicInteger();
		// The counter's increment serves as the progress observer.
		Utils.copyDirectory(disc, dst, calls::incrementAndGet);
		assertEquals(names.length, calls.get());
		for (String n : names)
			assertArrayEquals(n, Files.readAllBytes(disc.toPath().resolve(n)), Files.readAllBytes(dst.toPath().resolve(n)));
	}
}

/*
 * Writes the dump text to a ".dump" file next to the wanted output and runs dump2dcm on it, so
 * tests can build DICOM inputs from readable text.
 */
package pl.com.norsalix.med;

import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Makes test files with dcmtk's dump2dcm; a test using it is skipped where dcmtk is absent. */
public class Dcmtk {
	public static File dump2dcm(File dir, String name, String dump, String... options) throws Exception {
		File in = new File(dir, name + ".dump"), out = new File(dir, name);
		// ISO-8859-1 keeps each character of the dump as one byte.
		Files.write(in.toPath(), dump.getBytes(StandardCharsets.ISO_8859_1));
		List<String> cmd = new ArrayList<String>(Arrays.asList("dump2dcm", "-q"));
		cmd.addAll(Arrays.asList(options));
		cmd.add(in.getPath());
		cmd.add(out.getPath());
		Process p;
		try {
			p = new ProcessBuilder(cmd).inheritIO().start();
		} catch (IOException e) {
			// assumeTrue(false) throws, so the test is skipped and the return is never reached; a
			// nonzero exit below fails the test instead of skipping it.
			assumeTrue("dcmtk's dump2dcm is not installed", false);
			return null;
		}
		if (p.waitFor() != 0) {
			throw new IOException("dump2dcm failed on " + in);
		}
		return out;
	}
}

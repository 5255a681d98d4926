package pl.com.norsalix.med.runtimesupport;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/* isHaswell, which picks the codec build, against the CPU flags the Linux kernel reports. */
public class RuntimeSupportTest {

	@Test
	public void isHaswellMatchesCpuFlags() throws Exception {
		String flags = Files.readAllLines(Paths.get("/proc/cpuinfo")).stream()
			.filter(l -> l.startsWith("flags")).findFirst().orElse("");
		List<String> have = Arrays.asList(flags.replaceFirst(".*:", "").trim().split("\\s+"));
		boolean haswell = have.containsAll(Arrays.asList("avx2", "fma", "bmi1", "bmi2", "movbe", "f16c"));
		assertEquals(haswell, RuntimeSupport.isHaswell());
	}
}

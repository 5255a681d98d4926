package pl.com.norsalix.exhibeon.utilities;

import java.io.File;
import java.util.TimerTask;

/**
 * Periodic system probe: samples the heap in use and the free space of the temporary directory (MB). The array
 * names the probes to take (0 heap, 1 disk); an empty one takes all.
 */
class ProbeTask extends TimerTask {
	private final int[] probes;

	ProbeTask(int[] probes) {
		this.probes = probes;
	}

	private boolean takes(int probe) {
		for (int p : probes) if (p == probe) return true;
		return probes.length == 0;
	}

	@Override
	public void run() {
		Runtime r = Runtime.getRuntime();
		if (takes(0)) AppUtilities.getMegabyteUnit().add((r.totalMemory() - r.freeMemory()) >> 20);
		if (takes(1)) AppUtilities.getDiskUnit().add(new File(System.getProperty("java.io.tmpdir")).getUsableSpace() >> 20);
	}
}

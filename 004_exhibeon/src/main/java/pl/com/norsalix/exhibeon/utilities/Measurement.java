package pl.com.norsalix.exhibeon.utilities;

/**
 * A performance counter: samples added directly (sizes in MB) or timed between start and stop (requests, whose
 * rate is reported per second).
 */
public class Measurement {
	private final String label;
	private final MeasureUnit unit;
	private long count, total, max, started;

	public Measurement(String label, MeasureUnit unit) {
		this.label = label;
		this.unit = unit;
	}

	public synchronized void init() {
		count = total = max = started = 0;
	}

	public synchronized void start() {
		started = System.currentTimeMillis();
	}

	public synchronized void stop() {
		if (started != 0) add(System.currentTimeMillis() - started);
		started = 0;
	}

	public synchronized void add(long value) {
		count++;
		total += value;
		max = Math.max(max, value);
	}

	public synchronized boolean isAvailable() {
		return count > 0;
	}

	@Override
	public synchronized String toString() {
		if (unit == MeasureUnit.rps)
			return label + " " + count + " in " + total + " ms, " + (total == 0 ? 0 : count * 1000 / total) + " " + unit;
		return label + " " + count + " samples, mean " + (count == 0 ? 0 : total / count) + ", max " + max + " " + unit;
	}
}

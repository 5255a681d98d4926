package pl.com.norsalix.exhibeon;

/** Count, minimum, maximum, mean and standard deviation of the pixel values of a region. */
public class PixelStatistics {
	private int count;
	private long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
	private double sum, sumSq;

	public void add(Long v) {
		addSample(v);
	}

	public void addSample(long v) {
		count++;
		min = Math.min(min, v);
		max = Math.max(max, v);
		sum += v;
		sumSq += (double) v * v;
	}

	public int getCount() {
		return count;
	}

	public int getMinimum() {
		return count == 0 ? 0 : (int) min;
	}

	public int getMax() {
		return count == 0 ? 0 : (int) max;
	}

	public double getMean() {
		return count == 0 ? 0 : sum / count;
	}

	public double getStdDev() {
		return count < 2 ? 0 : Math.sqrt(Math.max(0, (sumSq - sum * sum / count) / (count - 1)));
	}

	/** label lines: mean and deviation, minimum and maximum, pixel count; values in the rescale unit */
	public String[] format(String rescaleType) {
		String u = rescaleType == null || rescaleType.length() == 0 ? "" : " " + rescaleType;
		return new String[] { String.format("%.1f \u00b1 %.1f%s", getMean(), getStdDev(), u),
				String.format("%d .. %d%s", getMinimum(), getMax(), u), String.valueOf(count) };
	}
}

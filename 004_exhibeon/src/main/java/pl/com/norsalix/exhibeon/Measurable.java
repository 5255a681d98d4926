package pl.com.norsalix.exhibeon;

/** A region shape with statistics of the pixel values inside it. */
public interface Measurable {
	int getCount();

	int getMinimum();

	int getMaximum();

	int getAverage();
}

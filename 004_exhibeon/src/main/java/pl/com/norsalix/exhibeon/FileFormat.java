/*
 * Holds the window setting for exported images as a mode plus low/high bounds; getDefault and
 * getAutomatic set both bounds to 0, so only the public constructor's CUSTOM instances carry a
 * real range.
 */
package pl.com.norsalix.exhibeon;

/** Window of exported images: the file's, automatic, or the range [low, high] given. */
public class FileFormat {
	private final long low, high;
	private final ExportWindowMode windowMode;

	/**
	 * Bounds are stored as given, e.g. (40, 400) gives a CUSTOM window from 40 to 400.
	 */
	public FileFormat(long low, long high) {
		this(low, high, ExportWindowMode.CUSTOM);
	}

	private FileFormat(long low, long high, ExportWindowMode c) {
		this.low = low;
		this.high = high;
		windowMode = c;
	}

	public static FileFormat getDefault() {
		return new FileFormat(0, 0, ExportWindowMode.DEFUALT);
	}

	public static FileFormat getAutomatic() {
		return new FileFormat(0, 0, ExportWindowMode.AUTO);
	}

	public long getLow() {
		return low;
	}

	public long getHigh() {
		return high;
	}

	public ExportWindowMode getWindowMode() {
		return windowMode;
	}
}

package pl.com.norsalix.exhibeon;

/** Window of exported images: the file's, automatic, or the range [low, high] given. */
public class FileFormat {
	private final long low, high;
	private final Container2 container;

	public FileFormat(long low, long high) {
		this(low, high, Container2.CUSTOM);
	}

	private FileFormat(long low, long high, Container2 c) {
		this.low = low;
		this.high = high;
		container = c;
	}

	public static FileFormat getDefault() {
		return new FileFormat(0, 0, Container2.DEFUALT);
	}

	public static FileFormat getAutomatic() {
		return new FileFormat(0, 0, Container2.AUTO);
	}

	public long getLow() {
		return low;
	}

	public long getHigh() {
		return high;
	}

	public Container2 getContainer() {
		return container;
	}
}

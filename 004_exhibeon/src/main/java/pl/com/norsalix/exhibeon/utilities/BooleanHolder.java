package pl.com.norsalix.exhibeon.utilities;

/** A boolean that can be changed where it is shared. */
public class BooleanHolder {
	private volatile boolean value;

	public BooleanHolder(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}

/*
 * Holds a named window width and level for one modality; label starts out equal to the name, and
 * only the window and level can be changed after construction.
 */
package pl.com.norsalix.med.pacsData.utilities;

/**
 * Window/level preset: window width and level (center) for a modality.
 */
public class WLPreset {
	protected String name;
	protected String label;
	protected String modality;
	protected int window;
	protected int level;

	public WLPreset() {
	}

	public WLPreset(String name, int window, int level, String modality) {
		this.name = name;
		// The four-argument constructor always sets the label to the name; no setter for label or
		// name exists.
		this.label = name;
		this.window = window;
		this.level = level;
		this.modality = modality;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getModality() {
		return modality;
	}

	public int getWindow() {
		return window;
	}

	public int getLevel() {
		return level;
	}

	public void setWindow(int window) {
		this.window = window;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Gives the label, or the name when the label is null; both are null after the no-argument
	 * constructor.
	 */
	public String toString() {
		return label != null ? label : name;
	}
}

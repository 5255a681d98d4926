/*
 * Holds a numbered step and its label for a progress bar controller.
 */
package pl.com.norsalix.exhibeon.gui;

class ProgressState {
	int index;
	String label;
	final ProgressBarController owner;

	public ProgressState(ProgressBarController owner, int index, String label) {
		this.owner = owner;
		this.index = index;
		this.label = label;
	}
}

package pl.com.norsalix.exhibeon.gui;

/** A settings tab that keeps its edits when the dialog is confirmed. */
public interface SavableTab {
	void save();
}

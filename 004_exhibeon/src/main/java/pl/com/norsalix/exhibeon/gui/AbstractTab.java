package pl.com.norsalix.exhibeon.gui;

import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Base of the tabs of the settings dialogs. A tab reports its edits with setModified (the bound property MODIFIED
 * that the dialog listens to), is refreshed with onRefresh when the dialog is shown and saved with save on OK. The
 * tabs name their own hooks: onRefresh runs reload, refresh and refreshTable, save runs saveConfig and apply; the
 * other hooks are empty here.
 */
@SuppressWarnings("serial")
public abstract class AbstractTab extends JPanel implements SavableTab, TableModelListener {
	public static final String MODIFIED = "modified";
	public static boolean debugMode, active, initDisabled, flag;
	private boolean modified;

	public void setModified(boolean m) {
		modified(m);
	}

	private void modified(boolean m) {
		boolean old = modified;
		modified = m;
		firePropertyChange(MODIFIED, old, m);
	}

	public void setChanged(boolean m) {
		setModified(m);
	}

	public void setEditable(boolean m) {
		setModified(m);
	}

	public void setActive(boolean m) {
		setModified(m);
	}

	public boolean isActive() {
		return modified;
	}

	public boolean isChanged() {
		return modified;
	}

	public boolean hasPendingChanges() {
		return modified;
	}

	/** an edit in the tab's table; not through setModified, which a tab may pass on to the table that reports here */
	public void tableChanged(TableModelEvent e) {
		modified(true);
	}

	public void onEntryChanged() {
		setModified(true);
	}

	public void onRefresh() {
		reload();
		refresh();
		refreshTable();
	}

	@Override
	public void save() {
		saveConfig();
		apply();
	}

	public boolean hasContent() { return true; }
	public boolean isFixed() { return false; }
	public boolean isConfigValid() { return true; }
	public void reload() {}
	public void refresh() {}
	public void refreshTable() {}
	public void saveConfig() {}
	public void apply() {}
	public void commitEdits() {}
	public void onShow() {}
	public void onHide() {}
	public void onActivate() {}
	public void onReset() {}
	public void onStart() {}
	public void reset() {}
}

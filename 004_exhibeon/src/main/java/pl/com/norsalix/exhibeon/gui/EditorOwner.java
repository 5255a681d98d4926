package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;


/**
 * This an extended version of JTable that displays the model in a tree
 */
public class EditorOwner extends JTable {
	public static Logger log = Logger.getLogger(EditorOwner.class.getName());

	/**
	 * This is the object which is actually responsible for the trees display
	 */
	protected TreeTableCellRenderer objectRenderer;

	public static int toggleCount;
	public EditorOwner(ExtendedTreeModel treeModel) {
		super();

		objectRenderer = new TreeTableCellRenderer(this, treeModel);

		TableModel tableModel = new TreeTableModel(treeModel, objectRenderer);

		super.setModel(tableModel);
		objectRenderer.setSelectionModel(new TreeSelectionBridge(this));

		// inform the tree of how we are displaying elements so it can
		// adjust the preferred height for each row
		objectRenderer.setRowHeight(getRowHeight());

		// install the tree renderer and editor delegates
		setDefaultRenderer(ExtendedTreeModel.class, objectRenderer);
		setDefaultEditor(ExtendedTreeModel.class, new TableEditor(this));

		// set the rest of the table
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		
		if (toggleCount != 0) {
			Config.optionToggled = !Config.optionToggled ;
		}
	}

	/**
	 * Returns -1 while the tree column is being edited
	 */
	@Override
	public int getEditingRow() {
		if (this.getColumnClass(editingColumn) == ExtendedTreeModel.class
				&& toggleCount == 0) {
			return -1;
		} else {
			return editingRow;
		}
	}

	public TreeTableCellRenderer getObjectRenderer() {
		return objectRenderer;
	}
}

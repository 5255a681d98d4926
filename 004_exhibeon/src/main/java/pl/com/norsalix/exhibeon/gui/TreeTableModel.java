/*
 * Presents the tree's visible rows as table rows, so the row count and the row-to-node mapping
 * change as nodes expand or collapse. Column names, classes, values and editability come from the
 * ExtendedTreeModel for each row's node.
 */
package pl.com.norsalix.exhibeon.gui;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

public class TreeTableModel extends AbstractTableModel {

	
	
	JTree tree;
	ExtendedTreeModel model;

	public TreeTableModel(ExtendedTreeModel model, JTree tree){
		this.tree = tree;
		this.model = model;

		tree.addTreeExpansionListener(new TreeExpansionRefresher(this));		
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}


	public String getColumnName(int column){
		return model.getColumnName(column);
	}


	public Class getColumnClass(int column){
		
		
		return model.getColumnClass(column);
	}

	
	public int getRowCount() {
		return tree.getRowCount();
	}

	
	/**
	 * The row must lie within 0 to getRowCount()-1, since JTree returns a null path outside that
	 * range.
	 */
	protected Object getNodeAt(int row){
		TreePath tp = tree.getPathForRow(row); 
		return tp.getLastPathComponent();
	}

	
	public Object getValueAt(int row, int column) {
		return model.getValueAt(getNodeAt(row), column);
	}
	

	public boolean isCellEditable(int row, int column){
		return model.isCellEditable(getNodeAt(row), column);
	}

	
	public void setValueAt(Object aObject, int row, int column){
		model.setValueAt(aObject, getNodeAt(row), column);
	}

}

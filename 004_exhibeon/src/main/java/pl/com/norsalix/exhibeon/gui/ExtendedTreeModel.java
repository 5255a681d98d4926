package pl.com.norsalix.exhibeon.gui;

import javax.swing.tree.TreeModel;

public interface ExtendedTreeModel extends TreeModel
{
	/**
	 * Returns the number of columns.
	 * @return the number of columns.
	 */
	public int getColumnCount();
	/**
	 * Returns the name for column number <code>column</code>.
	 * @param column the column being queried
	 * @return a string containing the name of <code>column</code>
	 */
	public String getColumnName(int column);
	/**
	 * Returns the type for column number <code>column</code>.
	 * @return the type
	 */
	public Class getColumnClass(int column);
	/**
	 * Returns the value to be displayed for node <code>node</code>,
	 * at column number <code>column</code>.
	 * @param node the node whose value is to be queried
	 * @param column the column number of the value being queried
	 * @return the value Object at the specified cell
	 */
	public Object getValueAt(Object node, int column);
	/**
	 * Indicates whether the the value for node <code>node</code>,
	 * at column number <code>column</code> is editable.
	 * @param node the node whose value is to be queried
	 * @param column the column number of the value being queried
	 * @return true if node is editable at column
	 */
	public boolean isCellEditable(Object node, int column);
	/**
	 * Sets the value for node <code>node</code>,
	 * at column number <code>column</code>.
	 * @param aValue the new value
	 * @param node the node whose value is to be set
	 * @param column the column number of the value being queried
	 */
	public void setValueAt(Object aValue, Object node, int column);
}

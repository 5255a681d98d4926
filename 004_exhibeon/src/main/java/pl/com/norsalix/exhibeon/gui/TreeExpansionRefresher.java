/*
 * Calls fireTableDataChanged on the shared TreeTableModel after every expand and every collapse,
 * so the table built on that model reloads whenever the set of shown tree rows changes.
 */
package pl.com.norsalix.exhibeon.gui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionRefresher implements TreeExpansionListener
{
	final TreeTableModel treeTableModel;
	TreeExpansionRefresher(TreeTableModel treeTableModel)
	{
		this.treeTableModel = treeTableModel;
	}
	@Override
	public void treeExpanded(TreeExpansionEvent e)
	{
		treeTableModel.fireTableDataChanged();
	}
	@Override
	public void treeCollapsed(TreeExpansionEvent e)
	{
		treeTableModel.fireTableDataChanged();
	}
}

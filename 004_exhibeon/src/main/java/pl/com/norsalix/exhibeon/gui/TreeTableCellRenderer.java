package pl.com.norsalix.exhibeon.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;

/**
 * The tree column of a tree table: one tree as tall as the table, painted shifted to the row asked for.
 */
public class TreeTableCellRenderer extends JTree implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
	private final EditorOwner table;
	private int visibleRow;

	public TreeTableCellRenderer(EditorOwner table, ExtendedTreeModel model) {
		super(model);
		this.table = table;
	}

	/** keeps the tree's rows as high as the table's */
	@Override
	public void setRowHeight(int height) {
		if (height <= 0) return;
		super.setRowHeight(height);
		if (table != null && table.getRowHeight() != height) table.setRowHeight(getRowHeight());
	}

	@Override
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, 0, w, table.getHeight());
	}

	@Override
	public void paint(Graphics g) {
		g.translate(0, -visibleRow * getRowHeight());
		super.paint(g);
	}

	@Override
	public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setBackground(isSelected ? t.getSelectionBackground() : t.getBackground());
		visibleRow = row;
		return this;
	}
}

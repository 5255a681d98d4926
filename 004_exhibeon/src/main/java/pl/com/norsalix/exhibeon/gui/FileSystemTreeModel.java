/*
 * Presents the file system, rooted at the path made of the separator alone, as a tree with four
 * table columns. Every node is a FileNode, and getChildCount and getChild each call loadChildren
 * afresh, so an index from one call is only valid if the next call returns the same order. Only
 * regular files are leaves. getValueAt maps column 0 to the name, 1 to the size (zero for
 * directories), 2 to a string and 3 to the modification date.
 */
package pl.com.norsalix.exhibeon.gui;

import java.io.File;
import java.util.Date;

public class FileSystemTreeModel extends AbstractTreeModel implements
		ExtendedTreeModel {
	protected static String[] columnNames;
	protected static Class[] columnClasses;

	static {
		columnNames = new String[] {
				"",
				"", "", "" };
		columnClasses = new Class[] { ExtendedTreeModel.class, Integer.class,
				String.class, Date.class };
	}
	public static final Integer zero = new Integer(0);

	public FileSystemTreeModel() {
		super(new FileNode(new File(File.separator)));
	}

	protected File getFile(Object node) {
		return ((FileNode) node).getFile();
	}

	protected Object[] getChildren(Object node) {
		return ((FileNode) node).loadChildren();
	}

	public int getChildCount(Object node) {
		Object[] files = getChildren(node);
		// A null child array counts as no children, so getChild is never asked for an index there.
		if (files == null)
			return 0;
		else
			return files.length;
	}

	public Object getChild(Object node, int i) {
		return getChildren(node)[i];
	}

	public boolean isLeaf(Object node) {
		return getFile(node).isFile();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Class getColumnClass(int column) {
		return columnClasses[column];
	}

	@Override
	public Object getValueAt(Object node, int column) {
		File file = getFile(node);
		try {
			switch (column) {
			case 0:
				return file.getName();
			case 1:
				return file.isFile() ? new Integer((int) file.length())
						: zero;
			case 2:
				return file.isFile() ? "" : "";
			case 3:
				return new Date(file.lastModified());
			default:
				return null;
			}
		} catch (SecurityException e) {
		}
		// Columns past 3 also end as null, through the default branch.
		return null; // not allowed to read attributes
	}
}

/*
 * A sorting view over another TableModel that holds per-column sort keys and maps view rows to
 * model rows. The sorted row array and the inverse index are built lazily and dropped by
 * invalidate whenever the model or the sort keys change. Helper listeners react to header clicks
 * and model events, and IconCellRenderer draws sort arrows from getIcon. Static package accessors
 * let those helpers reach the private state.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class DataTableModel extends AbstractTableModel {
	/**
	 * Used to warn about null cells met while picking a comparator.
	 */
	public static Logger logger = Logger.getLogger(DataTableModel.class
			.getName());
	protected TableModel model;
	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	/**
	 * Sentinel from findSortKey for a column with no sort key, built with column -1 and order 0.
	 * Callers test for it by identity.
	 */
	private static ColumnSort NONE = new ColumnSort(-1, 0);
	public static final Comparator COMPARABLE_COMPARATOR = new NaturalOrderComparator();
	public static final Comparator STRING_COMPARATOR = new ToStringComparator();
	public static final Comparator NUMERIC_COMPARATOR = new NumericStringComparator();
	/**
	 * One RowComparator per model row, in view order once sorted. Null means it must be rebuilt.
	 */
	private RowComparator[] sortedRows;
	/**
	 * Indexed by model row and holds the view row. Null until computeViewToModel fills it.
	 */
	private int[] viewToModel;
	private JTableHeader tableHeader;
	private MouseListener headerMouseListener;
	private TableModelListener modelListener;
	/**
	 * Comparators keyed by column class, filled by setComparator.
	 */
	private Map columnComparators = new HashMap();
	/**
	 * ColumnSort entries in the order they were added. An entry's position is passed to
	 * SortArrowIcon.
	 */
	private List sortKeys = new ArrayList();

	public DataTableModel(TableModel model, JTableHeader tableHeader) {
		this();
		setTableHeader(tableHeader);
		setModel(model);
	}

	public DataTableModel(TableModel model) {
		this();
		setModel(model);
	}

	/**
	 * Creates the listeners but attaches none. setModel and setTableHeader attach them.
	 */
	public DataTableModel() {
		this.headerMouseListener = new HeaderClickListener(this);
		this.modelListener = new ModelChangeHandler(this);
	}

	private void invalidate() {
		this.sortedRows = null;
		this.viewToModel = null;
	}

	public TableModel getModel() {
		return this.model;
	}

	/**
	 * The listener is removed from the old model before the swap, so the old model stops driving
	 * this view. A structure-changed event then tells attached tables to rebuild their columns.
	 */
	public void setModel(TableModel model) {
		boolean debug = AbstractRowTableModel.debugMode;
		TableModel current = this.model;
		if (!debug) {
			if (current != null) {
				this.model.removeTableModelListener(this.modelListener);
			}

			this.model = model;
			current = this.model;
		}

		if (current != null) {
			this.model.addTableModelListener(this.modelListener);
		}

		this.invalidate();
		this.fireTableStructureChanged();
	}

	public JTableHeader getTableHeader() {
		return this.tableHeader;
	}

	/**
	 * If the old header's renderer is an IconCellRenderer, its delegate is put back before
	 * switching headers. The new header's renderer is then wrapped so sort icons appear. A null
	 * header stops once the old one is detached.
	 */
	public void setTableHeader(JTableHeader tableHeader) {
		boolean debug = AbstractRowTableModel.debugMode;
		JTableHeader header = this.tableHeader;
		if (!debug) {
			if (header != null) {
				this.tableHeader.removeMouseListener(this.headerMouseListener);
				TableCellRenderer renderer = this.tableHeader.getDefaultRenderer();
				if (!debug) {
					if (renderer instanceof IconCellRenderer) {
						this.tableHeader
								.setDefaultRenderer(((IconCellRenderer) renderer).delegate);
					}

					this.tableHeader = tableHeader;
				}
			} else {
				this.tableHeader = tableHeader;
			}

			header = this.tableHeader;
		}

		if (!debug) {
			if (header == null) {
				return;
			}

			this.tableHeader.addMouseListener(this.headerMouseListener);
			header = this.tableHeader;
		}

		header.setDefaultRenderer(new IconCellRenderer(this,
				this.tableHeader.getDefaultRenderer()));
	}

	/**
	 * With debugMode off, this is true as soon as one sort key exists.
	 */
	public boolean isSorting() {
		int size = this.sortKeys.size();
		if (!AbstractRowTableModel.debugMode) {
			size = size != 0 ? 1 : 0;
		}

		return (size & 1) != 0;
	}

	/**
	 * Linear search by column. A miss returns NONE, never null.
	 */
	private ColumnSort findSortKey(int column) {
		boolean debug = AbstractRowTableModel.debugMode;
		int index = 0;

		while (index < this.sortKeys.size()) {
			ColumnSort sortKey = (ColumnSort) this.sortKeys.get(index);
			if (!debug) {
				if (ColumnSort.getColumn(sortKey) == column) {
					return sortKey;
				}

				++index;
			}

			if (debug) {
				break;
			}
		}

		return NONE;
	}

	public int getSortOrder(int column) {
		return ColumnSort.getSortOrder(this.findSortKey(column));
	}

	private void resetAndRefresh() {
		this.invalidate();
		this.fireTableDataChanged();
		JTableHeader header = this.tableHeader;
		if (!AbstractRowTableModel.debugMode) {
			if (header == null) {
				return;
			}

			header = this.tableHeader;
		}

		header.repaint();
	}

	/**
	 * The column's old key is removed and the new one appended, so re-sorting moves the column to
	 * the end. Keys [col2, col5] followed by setSortOrder(2, ASCENDING) become [col5, col2]. An
	 * order of 0 only removes the key.
	 */
	public void setSortOrder(int column, int order) {
		ColumnSort sortKey = this.findSortKey(column);
		if (sortKey != NONE) {
			this.sortKeys.remove(sortKey);
		}

		if (!AbstractRowTableModel.debugMode && order != 0) {
			this.sortKeys.add(new ColumnSort(column, order));
		}

		this.resetAndRefresh();
	}

	/**
	 * Returns null for unsorted columns. An order of -1 draws a descending arrow, and the index is
	 * the key's position in sortKeys.
	 */
	protected Icon getIcon(int column, int size) {
		ColumnSort sortKey = this.findSortKey(column);
		if (sortKey == NONE) {
			return null;
		} else {
			boolean descending = ColumnSort.getSortOrder(sortKey) == -1;
			return new SortArrowIcon(descending, size, this.sortKeys.indexOf(sortKey));
		}
	}

	private void clearSortKeys() {
		this.sortKeys.clear();
		this.resetAndRefresh();
	}

	/**
	 * A null comparator removes the mapping for that class instead of storing null.
	 */
	public void setComparator(Class type, Comparator comparator) {
		boolean debug = AbstractRowTableModel.debugMode;
		if (!debug) {
			if (comparator == null) {
				this.columnComparators.remove(type);
				if (!debug) {
					return;
				}
			}

			this.columnComparators.put(type, comparator);
		}
	}

	/**
	 * The order of lookup is a scan of the column's values, then the class map, then natural order
	 * for Comparable classes, then toString order.
	 */
	protected Comparator getComparator(int column) {
		boolean debug = AbstractRowTableModel.debugMode;
		Class columnClass = this.model.getColumnClass(column);
		Comparator comparator = this.findComparator(column, this.model);
		if (!debug) {
			if (comparator != null) {
				return comparator;
			}

			comparator = (Comparator) this.columnComparators.get(columnClass);
		}

		if (!debug) {
			if (comparator == null) {
				return (Comparator) (Comparable.class.isAssignableFrom(columnClass) ? COMPARABLE_COMPARATOR
						: STRING_COMPARATOR);
			}
		}

		return comparator;
	}

	// Picks a comparator from the column's values: integers, numeric strings or none.
	private Comparator findComparator(int column, TableModel tableModel) {
		boolean debug = AbstractRowTableModel.debugMode;
		// Null cells are logged and skipped. The scan ends early once neither flag can still hold.
		// Values 3 and 4 give COMPARABLE_COMPARATOR, and "12" and "7" give NUMERIC_COMPARATOR. A
		// mix of Integer and "5" stays numeric. Zero rows, or only nulls, leave allIntegers true
		// and give COMPARABLE_COMPARATOR.
		int rowCount = tableModel.getRowCount();
		boolean allIntegers = true;
		boolean allNumericStrings = true;
		int row = 0;

		while (row < rowCount) {
			Object value = tableModel.getValueAt(row, column);
			if (debug) {
				return allNumericStrings ? NUMERIC_COMPARATOR : null;
			}

			if (value == null) {
				logger.warn(DataTableModel.STRINGS[0] + row
						+ DataTableModel.STRINGS[1] + column);
				++row;
				continue;
			}

			if (!(value instanceof Integer)) {
				allIntegers = false;
			}

			if (value instanceof String) {
				try {
					// Text too large for an int, such as "99999999999", throws
					// NumberFormatException here, so the column counts as non-numeric.
					Integer.parseInt((String) value);
				} catch (NumberFormatException e) {
					allNumericStrings = false;
				}
			} else if (!(value instanceof Integer)) {
				allNumericStrings = false;
			}

			if (!allIntegers && !allNumericStrings) {
				break;
			}

			++row;
		}

		if (allIntegers) {
			return COMPARABLE_COMPARATOR;
		}

		return allNumericStrings ? NUMERIC_COMPARATOR : null;
	}

	/**
	 * Built once per invalidate. With no sort keys, rows stay in model order. Arrays.sort needs
	 * RowComparator to be Comparable.
	 */
	private RowComparator[] computeSortedRows() {
		boolean debug = AbstractRowTableModel.debugMode;
		RowComparator[] rows = this.sortedRows;
		if (!debug) {
			if (rows == null) {
				int rowCount = this.model.getRowCount();
				this.sortedRows = new RowComparator[rowCount];

				for (int row = 0; row < rowCount; ++row) {
					this.sortedRows[row] = new RowComparator(this, row);
				}

				if (this.isSorting()) {
					Arrays.sort(this.sortedRows);
				}
			}

			rows = this.sortedRows;
		}

		return rows;
	}

	/**
	 * A view row out of range gives -1, which the forwarding methods pass on to the wrapped model.
	 */
	public int convertRowToModel(int viewRow) {
		boolean debug = AbstractRowTableModel.debugMode;
		RowComparator[] rows = this.computeSortedRows();
		if (!debug) {
			if (viewRow >= 0 && viewRow < rows.length) {
				return RowComparator.getRowIndex(rows[viewRow]);
			}

			return -1;
		}

		return viewRow;
	}

	/**
	 * Inverts the view-to-model order. A sorted order of view0→model2, view1→model0, view2→model1
	 * gives [1, 2, 0].
	 */
	private int[] computeViewToModel() {
		boolean debug = AbstractRowTableModel.debugMode;
		int[] mapping = this.viewToModel;
		if (!debug) {
			if (mapping == null) {
				int length = this.computeSortedRows().length;
				this.viewToModel = new int[length];

				for (int row = 0; row < length; ++row) {
					this.viewToModel[this.convertRowToModel(row)] = row;
				}
			}

			mapping = this.viewToModel;
		}

		return mapping;
	}

	/**
	 * Returns 0 while no model is set, so an empty table can show before setModel.
	 */
	public int getRowCount() {
		TableModel tableModel = this.model;
		if (!AbstractRowTableModel.debugMode) {
			if (tableModel == null) {
				return 0;
			}

			tableModel = this.model;
		}

		return tableModel.getRowCount();
	}

	public int getColumnCount() {
		TableModel tableModel = this.model;
		if (!AbstractRowTableModel.debugMode) {
			if (tableModel == null) {
				return 0;
			}

			tableModel = this.model;
		}

		return tableModel.getColumnCount();
	}

	/**
	 * Unlike the row and column counts, these forward calls need a model to be set.
	 */
	public String getColumnName(int column) {
		return this.model.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return this.model.getColumnClass(column);
	}

	/**
	 * The row here is a view row, converted before it reaches the wrapped model.
	 */
	public boolean isCellEditable(int row, int column) {
		return this.model.isCellEditable(this.convertRowToModel(row), column);
	}

	public Object getValueAt(int row, int column) {
		return this.model.getValueAt(this.convertRowToModel(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		this.model.setValueAt(value, this.convertRowToModel(row), column);
	}

	static List getSortKeys(DataTableModel tableModel) {
		return tableModel.sortKeys;
	}

	static void invalidateCache(DataTableModel tableModel) {
		tableModel.invalidate();
	}

	static void clearSorting(DataTableModel tableModel) {
		tableModel.clearSortKeys();
	}

	/**
	 * Returns the cached array as is, possibly null, whereas getViewToModel builds it first.
	 */
	static int[] getViewToModelCache(DataTableModel tableModel) {
		return tableModel.viewToModel;
	}

	static int[] getViewToModel(DataTableModel tableModel) {
		return tableModel.computeViewToModel();
	}

	private static final String[] STRINGS = new String[] { decode(""),
			decode("") };

	// Strings are kept XOR-encoded and decoded when the class is loaded.
	private static String decode(String encoded) {
		// Same positional XOR as in the other classes, with a different set of five keys.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 127;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

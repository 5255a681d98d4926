/*
 * Swing table model base that keeps its rows and column names in Vectors and leaves filling and
 * reloading them to subclasses through setRows and reload. Removing a row or marking the model
 * modified fires table events to the listener passed to the constructor. formatValue and
 * toBooleanValue turn raw cell values into display text and on/off flags.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import pl.com.norsalix.exhibeon.configuration.jaxb.AccessModeType;

public abstract class AbstractRowTableModel extends AbstractTableModel {

	/**
	 * Never assigned here, so a subclass must set it before the table asks for row counts; until
	 * then getRowCount and removeRow throw NullPointerException.
	 */
	public Vector rows;
	public Vector columnNames;
	protected boolean modified = false;
	public static boolean debugMode;
	private static final String[] strings;
	
	public AbstractRowTableModel(TableModelListener listener) {
		addTableModelListener(listener);
		columnNames = new Vector();
	}
	
	protected abstract void setRows(Vector rows);

	public int getRowCount() {
		return rows.size();
	}

	public String getColumnName(int col) {
		return (String) columnNames.get(col);
	}

	public abstract void reload();

	public void removeRow(int row) {
		// Without debugMode a removal needs a non-negative index and at least two rows, so the
		// last row always stays: with one row, removeRow(0) does nothing.
		if (debugMode || row >= 0 && (debugMode || rows.size() > 1)) {
			rows.remove(row);
			setModified(true);
			fireTableRowsDeleted(row, row);
		}
	}

	public int getColumnCount() {
		return columnNames.size();
	}

	public boolean isModified() {
		return modified;
	}
	public void setModified(boolean modified) {
		this.modified = modified;
		// Only setting the flag repaints the whole table; clearing it fires nothing.
		if (debugMode || modified) {
			this.fireTableDataChanged();
		}
	}
	
	/**
	 * Booleans, non-strings, null and the two string-table entries all give an empty string; any
	 * other String is shown as it is.
	 */
	protected String formatValue(Object value) {
		String result = "";
		if (value instanceof Boolean) {
			return result;
		}
		if (value instanceof String && !value.equals(strings[1]) && !value.equals(strings[0])) {
			result = (String) value;
		}
		return result;
	}
	
	protected Boolean toBooleanValue(Object value) {
		Boolean result = null;
		if (debugMode || value == null) {
			result = new Boolean(true);
		}
					
		// AccessModeType OFF and Integer 0 map to false, other values of those types to true; null
		// and every other type fall to true.
		if (debugMode || (value instanceof AccessModeType)) {
			result = ((AccessModeType) value) == AccessModeType.OFF ? new Boolean(
					false)
					: new Boolean(true);
		} else if (debugMode || value instanceof Integer) {
			result = ((Integer) value) == 0 ? new Boolean(
					false) : new Boolean(true);
		} else {
			result = new Boolean(true);
		}
		
		return result;
	}
	
	public Class getColumnClass(int col) {
		// The class comes from row 0, so the model needs at least one row with a non-null value in
		// that column.
		return getValueAt(0, col).getClass();
	}

	// decodes the XOR-obfuscated string table
	static {
		String[] encrypted = new String[] { "", "" };
		String[] decrypted = new String[encrypted.length];
		for (int index = 0; index < encrypted.length; index++) {
			char[] chars = encrypted[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 69;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decrypted[index] = new String(chars).intern();
		}
		strings = decrypted;
	}
}

/*
 * Table model listing printer profiles, one PrinterProfile per row of the Vector passed in or
 * taken from the session state. Its eight columns show id, calledAET, calledHost, calledPort,
 * layout, size, destination and access mode. The first four columns and the access-mode column are
 * editable. Edits go straight into the profile objects, set the inherited modified flag and fire a
 * full data-changed event. An access-mode edit leaves only the edited row switched on.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.util.Vector;

import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.PrinterProfile;
import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.configuration.jaxb.AccessModeType;

public class AeTableModel extends AbstractRowTableModel {

	public static Logger logger = Logger.getLogger(AeTableModel.class.getName());

	/**
	 * Entries 3, 5, 7, 8 and 10 are translated column names, and 4, 6 and 9 are untranslated ones.
	 * Entry 0 is the translated fallback cell value, and 1 and 2 are log messages.
	 */
	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	
	/**
	 * Rows are set first, then column names are added in the same order that getValueAt and
	 * setValueAt index the columns.
	 */
	public AeTableModel(Vector data,TableModelListener listener) {
		super(listener);
		setRows(data);
		columnNames.add(TranslationLoader.translate(strings[8]));
		columnNames.add(strings[4]);
		columnNames.add(strings[9]);
		columnNames.add(strings[6]);
		columnNames.add(TranslationLoader.translate(strings[3]));
		columnNames.add(TranslationLoader.translate(strings[5]));
		columnNames.add(TranslationLoader.translate(strings[7]));
		columnNames.add(TranslationLoader.translate(strings[10]));
	}

	// Stored strings are masked by XOR with a repeating five-value sequence.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 78;
				break;
			case 1:
				mask = 58;
				break;
			case 2:
				mask = 71;
				break;
			case 3:
				mask = 116;
				break;
			default:
				mask = 111;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/* (non-Javadoc)
	 * @see pl.com.norsalix.exhibeon.gui.AbstractRowTableModel#setRows(java.util.Vector)
	 */
	@Override
	protected void setRows(Vector data) {
		// Keeps the caller's Vector itself rather than a copy, so edits and appended rows are
		// visible to anyone else holding it.
		rows = data;
		
	}
		
	@Override
	public void reload() {
		// Appends an empty profile and reports only that last index as inserted; with three rows,
		// for example, the new one is index 3.
		rows.add(new PrinterProfile());
		modified = true;
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		// Columns 0 to 3 and 7 are editable; layout, size and destination are read-only.
		return (col < 4 || col == 7);
	}

	@Override
	public Object getValueAt(int row, int col) {
		// A negative row gives an empty string instead of a lookup.
		if (row < 0) return ""; //$NON-NLS-1$

		PrinterProfile entry = getEntry(row);

		switch (col) {
		case 0:
			// Null text values are shown as empty strings; the port column is returned as it is.
			return entry.getId() == null ? new String("") //$NON-NLS-1$
					: entry.getId();
		case 1:
			return entry.getCalledAET() == null ? new String("") //$NON-NLS-1$
					: entry.getCalledAET();
		case 2:
			return entry.getCalledHost() == null ? new String("") //$NON-NLS-1$
					: entry.getCalledHost();
		case 3:
			return entry.getCalledPort();
		case 4:
			return entry.getLayout2();

		case 5:
			return entry.getSize2();

		case 6:
			return entry.getDestination2();
		case 7:
			// Access mode is converted by the inherited toBooleanValue.
			return toBooleanValue(entry.getAccessMode());
		default:
			return TranslationLoader.translate(strings[0]);
		}

	}

	public PrinterProfile getEntry(int row) {
		if (row < 0) {
			return null;
		}

		// Indexes past the end are not checked here, so the Vector's own bounds check applies.
		return (PrinterProfile) rows.get(row);

	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		// Any column other than 0 to 3 and 7 leaves the profile unchanged, yet still marks the
		// model modified and fires a change event.
		PrinterProfile entry = getEntry(row);
		switch (col) {
		case 0:
			entry.setId((String) value);
			break;
		case 1:
			entry.setCalledAET((String) value);
			break;
		case 2:
			entry.setCalledHost((String) value);
			break;
		case 3:
			try {
				// The port may arrive as text or as an Integer. Text that does not parse is logged
				// and the old port is kept.
				if (value instanceof String) {
					entry.setCalledPort(Integer.parseInt((String) value));
				}
				if (value instanceof Integer) {
					entry.setCalledPort((Integer) value);
				}
			} catch ( Exception e ) { 
				logger.warn(strings[1]);
			} 

			break;

		case 7:
			try {
				// The new value is ignored: any edit of this column turns every row off and then
				// turns the edited row on, so at most one row stays on.
				for (int i = 0; i < getRowCount(); i++) { // switch every entry off first
					PrinterProfile selectedOn = getEntry(i);
					selectedOn.setAccessMode(AccessModeType.OFF);
				}
				entry.setAccessMode(AccessModeType.ON);
			} catch (Exception e) {
				logger.warn(strings[2]);
			}
			break;
		}


		modified = true;
		// A full data-changed event repaints every row, which the access-mode column needs because
		// other rows change as well.
		fireTableDataChanged();
		
	}

	public void reload2() {
		// Points the rows at the session's profile list; no table event is fired here.
		setRows(Config.sessionState.getPrinterProfiles());
	}
}

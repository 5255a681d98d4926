package pl.com.norsalix.exhibeon.gui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/**
 * Rows of a result table (patients, studies or series) taken from a DicomData; the first columns are wide.
 */
public abstract class PatientTableModelBase extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	protected Vector<String> columnNames = new Vector<String>();
	/** the rows: DicomData items */
	public Vector<DicomData> rows = new Vector<DicomData>();
	/** how many leading columns share half of the width */
	public int fixedColumns = 2;
	protected int sortColumn;

	/** puts the matching items of data in the rows */
	public abstract void filterPatients(DicomData data, PatternPatient pattern);

	/** a preferred width of column i, 0 for the default */
	public int getPreferredWidth(int i) {
		return 0;
	}

	public boolean isWideColumn(int i) {
		return i < fixedColumns || getPreferredWidth(i) > 0;
	}

	public void setData(DicomData data, PatternPatient pattern) {
		rows.clear();
		if (data != null) filterPatients(data, pattern);
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.size();
	}

	@Override
	public String getColumnName(int c) {
		return columnNames.get(c);
	}
}

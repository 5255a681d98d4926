/*
 * Lists a study's series as table rows sorted by series number; each row shows the number,
 * description, modality and child count.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Serie;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/**
 * The series of a study, in the order of their numbers.
 */
class MouseDataList extends PatientTableModelBase {
	private static final long serialVersionUID = 1L;

	MouseDataList() {
		columnNames.add("No.");
		columnNames.add("Series");
		columnNames.add("Modality");
		columnNames.add("Images");
		fixedColumns = 1;
	}

	@Override
	public void filterPatients(DicomData study, PatternPatient pattern) {
		List<Serie> l = new ArrayList<Serie>();
		for (Iterator<?> i = study.getChildsIterator(); i.hasNext();) {
			Object o = i.next();
			// Only Serie children become rows; children of other types are skipped.
			if (o instanceof Serie) l.add((Serie) o);
		}
		// The sorted series are appended to rows without clearing it first, so rows already
		// present stay ahead of them.
		Collections.sort(l, new SerieNumberComparator(this));
		rows.addAll(l);
	}

	@Override
	public Object getValueAt(int row, int col) {
		Serie s = (Serie) rows.get(row);
		switch (col) {
		case 0:
			return s.getSerNR();
		case 1:
			return s.getDescription();
		case 2:
			return s.getModalityString();
		// Any column index past 2, which here is the Images column, returns the series' child
		// count.
		default:
			return s.getChildsSize();
		}
	}
}

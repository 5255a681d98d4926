/*
 * A table model that lists Study rows for a study search. filterPatients appends the children of a
 * DicomData to the inherited rows list, optionally keeping only those that match the study part of
 * a PatternPatient. getValueAt maps column indexes 0 to 6 to one Study getter each. The
 * constructor adds seven translated headers and sets the initial sort column.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.Iterator;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Study;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

public class StudySearchTableModel extends PatientTableModelBase {
	
    public static Logger log = Logger.getLogger(StudySearchTableModel.class.getName());
	
    public StudySearchTableModel() {
        // Header order must match the switch in getValueAt: headers from strings 3, 2, 7, 5, 4, 6
        // and 1 line up with columns 0 to 6.
        columnNames.add(TranslationLoader.translate(strings[3]));
        columnNames.add(TranslationLoader.translate(strings[2]));
        columnNames.add(TranslationLoader.translate(strings[7]));
        columnNames.add(TranslationLoader.translate(strings[5]));
        columnNames.add(TranslationLoader.translate(strings[4]));
        columnNames.add(TranslationLoader.translate(strings[6]));
        columnNames.add(TranslationLoader.translate(strings[1]));    	
        // Index 3 is the column that getValueAt fills from getModalityString.
        sortColumn = 3;
    }

	/**
	 * Funkcja dodaje wiersze do tabeli.
	 * @param dicomData lista danych, które zostaną umieszczone w wierszach. 
	 * Jeżeli jest równa null, to nie zostaje umieszczony żaden wiersz. 
	 * @param patternPatient wzorzec do selekcji wierszy. Jeżeli jest równy null, umieszczane są wszystkie badania.
	 */	
	@Override
	public void filterPatients(DicomData dicomData, PatternPatient patternPatient) {
		boolean debugMode = DebugFlags.debugMode;
		if (!debugMode)
			if (dicomData == null)
				return;
		// Each child is cast to Study, so a child of any other type throws ClassCastException.
		Iterator it = dicomData.getChildsIterator();
		while (it.hasNext()) {
			Study study = (Study)it.next();
			if (!debugMode)
				if (patternPatient == null) {
					// With no pattern, every study is added without any test.
					rows.add(study);
					continue;
				}
			// Otherwise a study is kept only when the pattern's study template isLike it; this
			// method never clears rows, so rows from earlier calls remain.
			if (patternPatient.getStudy().isLike(study))
				if (!debugMode)
					rows.add(study);
			if (debugMode)
				return;
		}
	}
    /**
     * Zwraca wartość komórki dla badania z podanego wiersza i kolumny.
     */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (!DebugFlags.debugMode)
			if (rowIndex < 0)
				return TranslationLoader.translate(strings[0]);
		// Rows at or past rows.size(), like columns outside 0 to 6, get the translated strings[0]
		// text instead of a value.
		if (rowIndex < rows.size()) {
			Study study = (Study)rows.get(rowIndex);
			switch (columnIndex) {
            case 0:
				return study.getIdBadaniaString();
            case 1:
				return study.getStudyDescriptionString();
            case 2:
				return study.getPhysician();
            case 3:
				return study.getModalityString();
            case 4:
	    		return study.getDateString();
            case 5:
	    		return study.getPatAgeString();
            case 6:
	    		return study.getChildsCountString();
	    	default:
	    		return TranslationLoader.translate(strings[0]);
			}
		}
		return TranslationLoader.translate(strings[0]);

	}
	@Override
	public int getPreferredWidth(int columnIndex) {

		// Returns 0 for every column index.
		return 0;
	}
	
	/**
	 * Built once at class load; index 0 is the fallback cell text, and indexes 1 to 7 are header
	 * keys passed to TranslationLoader.
	 */
	private static final String[] strings = decryptStrings(new String[] { "", "", "", "", "", "", "", "" });

	// Teksty odszyfrowywane przez XOR z cyklicznym kluczem pięcioznakowym
	private static String[] decryptStrings(String[] encrypted) {
		String[] result = new String[encrypted.length];
		for (int i = 0; i < encrypted.length; i++) {
			char[] chars = encrypted[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 31;
					break;
				}
				// The key cycles every five characters, so the sixth character reuses the first
				// key, 75.
				chars[j] = (char) (chars[j] ^ key);
			}
			result[i] = new String(chars).intern();
		}
		return result;
	}
}

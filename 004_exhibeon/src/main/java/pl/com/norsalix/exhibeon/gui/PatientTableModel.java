/*
 * Table model that lists patients from DicomData in seven columns: the parent's name, patient
 * name, ID, modality, last study date, birth date and study count. filterPatients appends the
 * matching patients to the inherited rows list, and getValueAt reads them back by column index,
 * returning one translated placeholder text for any row outside the list.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Patient;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/**
 * Class for data model of table (used for filling table with data).
 * 
 */
public class PatientTableModel extends PatientTableModelBase {

    /**
     * Indexes 0 to 6 are column headers and index 7 is the placeholder text used for rows with no
     * data.
     */
    private static final String[] TEXTS = decode(new String[] {"", "", "", "", "", "", "", ""});

    public static Logger logger = Logger.getLogger(PatientTableModel.class.getName());

    String searchText = "";

    /**
     * Restores the obfuscated text constants.
     */
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // Uses the same five-position XOR cycle as the other panels, with its own set of
                // masks.
                switch (i % 5) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    @SuppressWarnings("static-access")
    public PatientTableModel() {
        this.columnNames.add(TranslationLoader.translate(TEXTS[6]));
        this.columnNames.add(TranslationLoader.translate(TEXTS[2]));
        // This header is added as decoded without translation, unlike the other six.
        this.columnNames.add(TEXTS[0]);
        this.columnNames.add(TranslationLoader.translate(TEXTS[4]));
        this.columnNames.add(TranslationLoader.translate(TEXTS[1]));
        this.columnNames.add(TranslationLoader.translate(TEXTS[3]));
        this.columnNames.add(TranslationLoader.translate(TEXTS[5]));

        // Column 3 is the modality column in getValueAt.
        this.sortColumn = 3;
    }

    /**
     * Used for filtering of patient list.
     *
     * @param listOfPatients Data, to be filtered and put into list.
     * @param criteria Criteria for filtering.
     */
    @Override
    public void filterPatients(DicomData listOfPatients, PatternPatient criteria) {
        // A null list adds nothing, and rows are never cleared here, so the caller must empty them
        // before filtering again.
        if (listOfPatients != null) {
            // The casts assume the returned list is an ArrayList of Patient objects; any other
            // list type throws ClassCastException.
            for (Patient pact : (ArrayList<Patient>) (ArrayList) listOfPatients.getPatientList()) {
                // A null criteria object keeps every patient.
                if (criteria == null || criteria.isLike(pact))
                    this.rows.add(pact);
            }
        }
    }

    @Override
    public int getPreferredWidth(int i) {
        return 0;
    }

    /**
     * Returns value of cell.
     *
     * @param rowIndex Row number.
     * @param columnIndex Column number.
     * @return Value.
     */
    @SuppressWarnings("static-access")
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Negative indexes, indexes past the end and column numbers above 6 all return the same
        // translated placeholder text.
        if (rowIndex < 0) {
            return TranslationLoader.translate(TEXTS[7]);
        }
        if (rowIndex < this.rows.size()) {
            Patient p = (Patient) this.rows.get(rowIndex);
            switch (columnIndex) {
                case 0: return p.getParent().getName();
                case 1: return p.getPatNameString(); // Patient name
                case 2: return p.getPatIDString(); // Patient ID
                case 3: return p.getModalityString();
                case 4: return p.getLastStudyDateString();
                case 5: return p.getBirthDateString();
                case 6: return p.getNumberOfStudiesString();
            }
        } else {
            return TranslationLoader.translate(TEXTS[7]);
        }
        return TranslationLoader.translate(TEXTS[7]);
    }
}

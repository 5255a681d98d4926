/*
 * Represents one patient under a source, holding patient-level attributes and accepting studies
 * built by a subclass's createStudy. addChild filters each record by study UID, study validity and
 * the optional search pattern, then passes the record down to the study node so lower levels fill
 * in the same pass. Keys and sorting both use unifyPatName, so names differing only in spacing,
 * case or trailing empty components compare equal.
 */
package pl.com.norsalix.med.pacsData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/**
 * Patient node; children are studies.
 */
public abstract class Patient extends DicomData {

	public Patient(Source source, DatasetReader reader) {
		super(source);
		readAttributes(reader, PATIENT_TAGS);
	}

	public abstract Study createStudy(DatasetReader reader);

	/** adds the study of reader when it has one and the pattern accepts it */
	public void addChild(DatasetReader reader, PatternPatient pattern) {
		// Records without a study UID add nothing.
		if (reader.getStringValueForElement(STUDY_UID).trim().length() == 0) {
			return;
		}
		Study s = createStudy(reader);
		// A pattern without a study part accepts every valid study.
		if (s == null || !s.isValid() || (pattern != null && pattern.getStudy() != null && !pattern.getStudy().isLike(s))) {
			return;
		}
		// The record goes to the node putOrGet returns, which need not be s.
		putOrGet(s).addChild(reader, pattern);
	}

	/** searches the source for all studies of this patient */
	public void grantPatientsOtherStudiesSearched() throws IOException {
		grantSearched(PatientDataLevelType.STUDY, true);
	}

	/** name for comparison: components by ^, trailing empty ones and blanks removed, upper case */
	public static String unifyPatName(String name) {
		if (name == null) {
			return "";
		}
		// Example: " doe ^ john ^^" becomes "DOE^JOHN^^" and then "DOE^JOHN"; null gives "".
		String n = name.trim().toUpperCase().replaceAll("\\s*\\^\\s*", "^").replaceAll("\\s+", " ");
		return n.replaceAll("\\^+$", "");
	}

	public Source getParent() {
		return (Source) super.getParentNode();
	}

	public String getPatName() {
		return getAttribute(PAT_NAME);
	}

	/** name for display: components separated by blanks */
	public String getPatNameString() {
		return getPatName().replace('^', ' ').replaceAll("\\s+", " ").trim();
	}

	public String getPatIDString() {
		return getAttribute(PAT_ID);
	}

	public String getPatSex() {
		return getAttribute(PAT_SEX);
	}

	public String getBirthDateString() {
		return formatDate(getAttribute(PAT_BIRTH));
	}

	/** date of the newest study */
	public String getLastStudyDateString() {
		String last = "";
		for (Study s : getStudyList()) {
			String d = s.getAttribute(STUDY_DATE);
			// Dates are compared as strings, which orders equal-length YYYYMMDD text correctly;
			// empty dates never win, and with no studies formatDate gets "".
			if (d.compareTo(last) > 0) {
				last = d;
			}
		}
		return formatDate(last);
	}

	public String getNumberOfStudiesString() {
		int n = getChildsSize();
		String found = getAttribute(NR_PAT_STUDIES);
		// The count from a search is shown only while no study child exists, e.g. 0 children and
		// "5" found gives "5".
		return n == 0 && found.length() > 0 ? found : Integer.toString(n);
	}

	public ArrayList<Study> getStudyList() {
		ArrayList<Study> l = new ArrayList<Study>();
		for (DicomData d : childList()) {
			l.add((Study) d);
		}
		return l;
	}

	protected Hashtable<Integer, String> getSearchPatternDefault() {
		return getDefaultKeys(PatientDataLevelType.PATIENT);
	}

	public PatientDataLevelType getQueryLevel() {
		return PatientDataLevelType.PATIENT;
	}

	public PatientDataLevelType getRetrieveLevel() {
		return PatientDataLevelType.PATIENT;
	}

	public String getModalityString() {
		return childModalities();
	}

	public PatternPatient createPatternPatient(int mask) {
		Hashtable<Integer, String> h = new Hashtable<Integer, String>();
		// The ID is the key, the name only when the ID is empty; putKey never puts an empty value.
		if ((mask & PATIENT_KEYS) != 0) {
			putKey(h, PAT_ID);
			if (getPatIDString().length() == 0) {
				putKey(h, PAT_NAME);
			}
		}
		return new PatternPatient(h);
	}

	void putKey(Hashtable<Integer, String> h, int tag) {
		String v = getAttribute(tag);
		if (v.length() > 0) {
			h.put(tag, v);
		}
	}

	public Source getParentSource() {
		return getParent();
	}

	public DicomData getScrollableObject() {
		return this;
	}

	public Study getRelatedStudy() {
		DicomData s = getFirstChild();
		return s == null ? null : (Study) s;
	}

	public Study getParentStudy() {
		return null;
	}

	public String getPopupMenuString(String prefix) {
		return prefix + getPatNameString() + " (" + getPatIDString() + ")";
	}

	protected void addDicomDirDataElements(DicomDataSet dds, File root) {
		putRecord(dds, "PATIENT", PATIENT_TAGS);
	}

	public String getUniqueKey() {
		// Example: ID "123" gives "123|"; no ID and name "Doe^John" gives "|DOE^JOHN", so
		// same-named patients without ID share a key.
		return getPatIDString() + "|" + (getPatIDString().length() == 0 ? unifyPatName(getPatName()) : "");
	}

	public String getSortedKey() {
		// Sorts by unified name first, then by ID.
		return unifyPatName(getPatName()) + "|" + getPatIDString();
	}

	protected String createThumbDescription() {
		return getPatNameString() + " " + getPatIDString();
	}
}

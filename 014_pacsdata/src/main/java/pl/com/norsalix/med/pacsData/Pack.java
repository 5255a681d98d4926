/*
 * Groups studies gathered from several sources under one node with no parent; the sources are its
 * children and patients arrive through them, never through addChild. Searches and retrieves are
 * forwarded to each source in turn. Each pack takes its key "packN" from a class-wide counter, so
 * keys differ between packs made in one run.
 */
package pl.com.norsalix.med.pacsData;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/**
 * Studies gathered from several sources (e.g. one search over all configured PACS); children are
 * the sources.
 */
public abstract class Pack extends DicomData {
	/**
	 * Guarded by the Pack.class lock in the constructor and starts at 0, so the first pack is
	 * "pack1".
	 */
	private static int counter;
	private final String key;

	protected Pack() {
		super(null);
		synchronized (Pack.class) {
			key = "pack" + (++counter);
		}
	}

	/** adds a source whose patients belong to the pack */
	public void addSource(Source source) {
		putChild(source);
	}

	public ArrayList<Study> getStudyList() {
		// A fresh list concatenating each patient's studies.
		ArrayList<Study> l = new ArrayList<Study>();
		for (Patient p : getPatientList()) {
			l.addAll(p.getStudyList());
		}
		return l;
	}

	protected Hashtable<Integer, String> getSearchPatternDefault() {
		return getDefaultKeys(PatientDataLevelType.STUDY);
	}

	public PatientDataLevelType getQueryLevel() {
		return PatientDataLevelType.ROOT;
	}

	public PatientDataLevelType getRetrieveLevel() {
		return PatientDataLevelType.STUDY;
	}

	public String getModalityString() {
		StringBuilder sb = new StringBuilder();
		for (Study s : getStudyList()) {
			String m = s.getModalityString();
			// Wrapping both sides in backslashes matches whole entries only: with "CT\MR"
			// collected, "MR" is skipped while "M" is still added.
			if (m.length() > 0 && !("\\" + sb + "\\").contains("\\" + m + "\\")) {
				sb.append(sb.length() > 0 ? "\\" : "").append(m);
			}
		}
		return sb.toString();
	}

	public PatternPatient createPatternPatient(int mask) {
		// A pack puts no keys of its own into the pattern, whatever the mask.
		return new PatternPatient(new Hashtable<Integer, String>());
	}

	public Source getParentSource() {
		return null;
	}

	/** patients come with their sources */
	public void addChild(DatasetReader reader, PatternPatient pattern) {
		throw new UnsupportedOperationException();
	}

	public DicomData getParent() {
		return getParentNode();
	}

	public DicomData getScrollableObject() {
		return this;
	}

	public Study getRelatedStudy() {
		ArrayList<Study> l = getStudyList();
		// The first study of the first patient that has any, or null.
		return l.isEmpty() ? null : l.get(0);
	}

	public Study getParentStudy() {
		return null;
	}

	public String getPopupMenuString(String prefix) {
		return prefix + getStudyList().size();
	}

	protected void addDicomDirDataElements(DicomDataSet dds, File root) {
	}

	/** grants to every source */
	public void grantRetrieved(pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode mode) throws Exception {
		// A source that throws stops the loop, so later sources are not granted.
		for (DicomData d : childList()) {
			d.grantRetrieved(mode);
		}
	}

	public void grantSearched(PatientDataLevelType level, boolean completed) throws java.io.IOException {
		for (DicomData d : childList()) {
			d.grantSearched(level, completed);
		}
	}

	public String getUniqueKey() {
		return key;
	}

	protected String createThumbDescription() {
		return Integer.toString(getStudyList().size());
	}
}

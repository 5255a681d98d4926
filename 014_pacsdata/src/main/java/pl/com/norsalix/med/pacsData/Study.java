/*
 * Study node of the data tree: built from a reader's study attributes, it holds series created by
 * the subclass through createSerie and passes each reader on to its series. Display values fall
 * back to what the query returned while no series are loaded, and createPatternPatient adds the
 * study UID to the parent patient's keys.
 */
package pl.com.norsalix.med.pacsData;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;
import pl.com.norsalix.exhibeon.configuration.jaxb.StuIdLocationType;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/**
 * Study node; children are series.
 */
public abstract class Study extends DicomData {

	public Study(Patient patient, DatasetReader reader) {
		super(patient);
		readAttributes(reader, STUDY_TAGS);
	}

	public abstract Serie createSerie(DatasetReader reader);

	/** adds the series of reader when it has one and it is valid */
	public void addChild(DatasetReader reader, PatternPatient pattern) {
		// A reader without a series UID adds nothing below the study.
		if (reader.getStringValueForElement(SERIES_UID).trim().length() == 0) {
			return;
		}
		Serie s = createSerie(reader);
		// Invalid series, such as those of ignored modalities in a query tree, are not added.
		if (s != null && s.isValid()) {
			putOrGet(s).addChild(reader, pattern);
		}
	}

	public Patient getParent() {
		return (Patient) getParentNode();
	}

	public String getStuInsUID() {
		return getAttribute(STUDY_UID);
	}

	/** study date and time, null when unknown */
	public Date getDate() {
		// Dots are dropped so 2020.01.05 reads as 20200105.
		String d = getAttribute(STUDY_DATE).replace(".", "");
		// The time is padded with zeros and cut to HHmmss: 1230 gives 123000, an empty time gives
		// midnight.
		String t = getAttribute(STUDY_TIME).replace(":", "") + "000000";
		try {
			return new SimpleDateFormat("yyyyMMddHHmmss").parse(d + t.substring(0, 6));
		} catch (ParseException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	public String getDateString() {
		return formatDate(getAttribute(STUDY_DATE));
	}

	public String getTimeString() {
		return formatTime(getAttribute(STUDY_TIME));
	}

	/** study ID or accession number, as the source keeps it */
	public String getIdBadaniaString() {
		Source s = getParentSource();
		StuIdLocationType where = s == null ? null : s.getStuIdLocation();
		// The accession number when the source keeps the study id there; the study ID otherwise,
		// also when there is no source.
		return getAttribute(where == StuIdLocationType.ACCESSION_NUMBER ? ACCESSION : STUDY_ID);
	}

	public String getPatAgeString() {
		return getAttribute(PAT_AGE);
	}

	public String getPhysician() {
		return getAttribute(REF_PHYSICIAN).replace('^', ' ').trim();
	}

	public String getStudyDescription() {
		return getAttribute(STUDY_DESC);
	}

	public String getStudyDescriptionString() {
		return getStudyDescription();
	}

	/** number of series (as found when the series are not searched yet) */
	public String getChildsCountString() {
		int n = getChildsSize();
		String found = getAttribute(NR_STUDY_SERIES);
		// Before series are searched the count returned by the find is shown: no children and a
		// found 5 give 5, no children and no found value give 0.
		return n == 0 && found.length() > 0 ? found : Integer.toString(n);
	}

	protected Hashtable<Integer, String> getSearchPatternDefault() {
		return getDefaultKeys(PatientDataLevelType.STUDY);
	}

	public PatientDataLevelType getQueryLevel() {
		return PatientDataLevelType.STUDY;
	}

	public PatientDataLevelType getRetrieveLevel() {
		return PatientDataLevelType.STUDY;
	}

	/** modalities in study: of its series, or as found */
	public String getModalityString() {
		StringBuilder sb = new StringBuilder();
		for (DicomData d : childList()) {
			String m = d.getModalityString();
			// Wrapping both in backslashes matches whole values only: with CT\MR collected, MR is
			// skipped but M is appended.
			if (m.length() > 0 && !("\\" + sb + "\\").contains("\\" + m + "\\")) {
				sb.append(sb.length() > 0 ? "\\" : "").append(m);
			}
		}
		// With no series modality known, the query's Modalities in Study is used.
		return sb.length() > 0 ? sb.toString() : getAttribute(MODS_IN_STUDY);
	}

	public PatternPatient createPatternPatient(int mask) {
		PatternPatient p = getParent().createPatternPatient(mask);
		if ((mask & STUDY_KEYS) != 0) {
			p.put(STUDY_UID, getStuInsUID());
		}
		return p;
	}

	public DicomData getScrollableObject() {
		return this;
	}

	public Study getRelatedStudy() {
		return this;
	}

	public Study getParentStudy() {
		return this;
	}

	public String getPopupMenuString(String prefix) {
		return prefix + getDateString() + " " + getStudyDescription() + " [" + getModalityString() + "]";
	}

	protected void addDicomDirDataElements(DicomDataSet dds, File root) {
		putRecord(dds, "STUDY", STUDY_TAGS);
	}

	public String getUniqueKey() {
		return getStuInsUID();
	}

	public String getSortedKey() {
		// Date then time, so yyyyMMdd and HHmmss values sort chronologically as text.
		return getAttribute(STUDY_DATE) + getAttribute(STUDY_TIME);
	}

	protected String createThumbDescription() {
		return getDateString() + " " + getStudyDescription();
	}
}

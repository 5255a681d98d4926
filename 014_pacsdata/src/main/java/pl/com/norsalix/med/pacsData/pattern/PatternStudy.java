package pl.com.norsalix.med.pacsData.pattern;

import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Study;

/**
 * The study part of a PatternPatient: instance UID, date and time range, IDs, description,
 * physician and modalities.
 */
public class PatternStudy {
	private static final int[] STUDY_TAGS = { DicomData.STUDY_UID, DicomData.STUDY_DATE, DicomData.STUDY_TIME,
			DicomData.STUDY_ID, DicomData.ACCESSION, DicomData.STUDY_DESC, DicomData.REF_PHYSICIAN };
	private final PatternPatient pattern;

	PatternStudy(PatternPatient pattern) {
		this.pattern = pattern;
	}

	/** the study instance UID asked for, "" when any */
	public String getStuInsUID() {
		return pattern.get(DicomData.STUDY_UID);
	}

	/** whether the study's attributes match; modalities match when one of them is in the study */
	public boolean isLike(Study s) {
		for (int tag : STUDY_TAGS) {
			if (!PatternPatient.matches(tag, pattern.get(tag), s.getAttribute(tag))) {
				return false;
			}
		}
		String mods = s.getModalityString();
		return mods.length() == 0 || PatternPatient.matches(DicomData.MODS_IN_STUDY, pattern.get(DicomData.MODS_IN_STUDY), mods);
	}
}

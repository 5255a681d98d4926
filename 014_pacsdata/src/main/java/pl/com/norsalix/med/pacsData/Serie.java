/*
 * Series node of the data tree: built from a reader's series attributes, it holds instances as
 * children and passes each reader on to the instance it belongs to. The modality is cached from
 * the attributes and refreshed by updateInfo, and createPatternPatient chains to the study so
 * queries below carry study and series UIDs.
 */
package pl.com.norsalix.med.pacsData;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;
import pl.com.norsalix.med.pacsData.utilities.WLPreset;

/**
 * Series node; children are instances.
 */
public abstract class Serie extends DicomData {
	/**
	 * Cached copy of the MODALITY attribute, kept in step by updateInfo.
	 */
	protected String modality;

	public Serie(Study study, DatasetReader reader) {
		super(study);
		readAttributes(reader, SERIES_TAGS);
		modality = getAttribute(MODALITY);
	}

	public abstract Instance createInstance(DatasetReader reader);

	/** adds the instance of reader when it has one */
	public void addChild(DatasetReader reader, PatternPatient pattern) {
		// a DICOMDIR image record names its instance by Referenced SOP Instance UID in File (0004,1511)
		if (reader.getStringValueForElement(SOP_UID).trim().length() == 0 && reader.getStringValueForElement(0x00041511).trim().length() == 0) {
			// A reader with neither UID carries no instance, so nothing is added.
			return;
		}
		Instance i = createInstance(reader);
		if (i != null && i.isValid()) {
			// The node putOrGet returns gets the reader and descends further.
			putOrGet(i).addChild(reader, pattern);
		}
	}

	protected void updateInfo(DicomData d) {
		super.updateInfo(d);
		modality = getAttribute(MODALITY);
	}

	public Study getParent() {
		return (Study) getParentNode();
	}

	public int getSerNR() {
		try {
			// A missing or non-numeric series number gives 0.
			return Integer.parseInt(getAttribute(SERIES_NR).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getSerInsUID() {
		return getAttribute(SERIES_UID);
	}

	public String getDescription() {
		return getAttribute(SERIES_DESC);
	}

	/** window presets of the series' first image: (0028,1050/1051) with (0028,1055) as names */
	public Vector<WLPreset> getWLPresets() {
		Vector<WLPreset> v = new Vector<WLPreset>();
		Instance i = getFirstInstance();
		if (i == null) {
			return v;
		}
		// Multi-valued attributes are split at the DICOM value separator, a backslash.
		String[] c = i.getValue(0x00281050).split("\\\\");
		String[] w = i.getValue(0x00281051).split("\\\\");
		String[] n = i.getValue(0x00281055).split("\\\\");
		// Centers and widths pair by position up to the shorter list; centers 40\400 and widths
		// 80\1500 without names give W 80 L 40 and W 1500 L 400.
		for (int k = 0; k < Math.min(c.length, w.length); k++) {
			try {
				// Decimal values are rounded, 40.5 to 41; a pair that does not parse is skipped.
				int level = (int) Math.round(Double.parseDouble(c[k].trim()));
				int width = (int) Math.round(Double.parseDouble(w[k].trim()));
				String name = k < n.length && n[k].trim().length() > 0 ? n[k].trim() : "W " + width + " L " + level;
				v.add(new WLPreset(name, width, level, modality));
			} catch (NumberFormatException e) {
				// no preset
			}
		}
		return v;
	}

	public Vector<Instance> getInstanceList(ThumbsOrFramesMode mode) {
		Vector<Instance> v = super.getInstanceList(mode);
		// Thumbnails need only the first instance of a series.
		if (mode == ThumbsOrFramesMode.ThumbsMode && v.size() > 1) {
			v.setSize(1);
		}
		return v;
	}

	public Instance getFirstInstance() {
		DicomData d = getFirstChild();
		return d == null ? null : (Instance) d;
	}

	protected Hashtable<Integer, String> getSearchPatternDefault() {
		return getDefaultKeys(PatientDataLevelType.SERIES);
	}

	public PatientDataLevelType getQueryLevel() {
		return PatientDataLevelType.SERIES;
	}

	public PatientDataLevelType getRetrieveLevel() {
		return PatientDataLevelType.SERIES;
	}

	public String getModalityString() {
		return modality == null ? "" : modality;
	}

	public PatternPatient createPatternPatient(int mask) {
		// Starts from the study's pattern, so patient and study keys follow the same mask.
		PatternPatient p = getParent().createPatternPatient(mask);
		if ((mask & SERIES_KEYS) != 0) {
			p.put(SERIES_UID, getSerInsUID());
		}
		return p;
	}

	public DicomData getScrollableObject() {
		return this;
	}

	public Study getRelatedStudy() {
		return getParent();
	}

	public Study getParentStudy() {
		return getParent();
	}

	public String getPopupMenuString(String prefix) {
		return prefix + getSerNR() + " " + getModalityString() + " " + getDescription();
	}

	protected void addDicomDirDataElements(DicomDataSet dds, File root) {
		putRecord(dds, "SERIES", SERIES_TAGS);
	}

	public String getUniqueKey() {
		return getSerInsUID();
	}

	public String getSortedKey() {
		return pad(getAttribute(SERIES_NR));
	}

	protected String createThumbDescription() {
		return getAttribute(SERIES_NR) + " " + getModalityString() + " " + getDescription();
	}
}

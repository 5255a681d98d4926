package pl.com.norsalix.med.dicomReader.dicomData;

import java.io.File;

import pl.com.norsalix.med.dicomReader.DatasetReader;

/**
 * One image of a DICOMDIR seen through its record chain: lookups search the image, series,
 * study and patient record in this order.
 */
public class DicomDirObject extends DatasetReader {
	private static final int REFERENCED_FILE_ID = 0x00041500;
	private final DicomDataSet[] records;

	/**
	 * @param dir directory of the DICOMDIR (Referenced File IDs are relative to it)
	 * @param patient ... image the records of the chain; any may be null
	 */
	public DicomDirObject(String dir, DicomDataSet patient, DicomDataSet study, DicomDataSet series, DicomDataSet image) {
		records = new DicomDataSet[] { image, series, study, patient };
	}

	@Override
	public DicomDataElement findElement(int tag) {
		for (DicomDataSet r : records) {
			DicomDataElement e = r == null ? null : r.find(tag, findRecursive);
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/** The Referenced File ID (0004,1500) comes as a relative path with this platform's separator. */
	@Override
	public String getStringValueForElement(int tag, String def) {
		String v = super.getStringValueForElement(tag, def);
		return tag == REFERENCED_FILE_ID && v != null ? v.replace('\\', File.separatorChar) : v;
	}
}

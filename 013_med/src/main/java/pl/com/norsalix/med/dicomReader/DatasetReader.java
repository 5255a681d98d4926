package pl.com.norsalix.med.dicomReader;

import pl.com.norsalix.med.dicomReader.dicomData.DicomDataElement;

/**
 * Read access to a set of DICOM attributes: a file, a data set or a DICOMDIR record chain.
 */
public abstract class DatasetReader {
	/** Whether lookups also search nested sequence items. */
	protected boolean findRecursive;

	public void setFindRecursive(boolean r) {
		findRecursive = r;
	}

	/** @return the (first) element with this tag, null when absent */
	public abstract DicomDataElement findElement(int tag);

	/** @return the value of the element, "" when absent */
	public String getStringValueForElement(int tag) {
		return getStringValueForElement(tag, "");
	}

	/** @return the value of the element, def when absent or without a text value */
	public String getStringValueForElement(int tag, String def) {
		DicomDataElement e = findElement(tag);
		String v = e == null ? null : e.getValue();
		return v == null ? def : v;
	}
}

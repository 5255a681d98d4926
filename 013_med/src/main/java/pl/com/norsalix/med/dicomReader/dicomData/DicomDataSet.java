package pl.com.norsalix.med.dicomReader.dicomData;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import javax.naming.OperationNotSupportedException;

import pl.com.norsalix.med.dicomReader.DatasetReader;

/**
 * Ordered list of data elements: a data set, a sequence item, the items of a sequence or the
 * fragments of encapsulated pixel data.
 */
public class DicomDataSet extends DatasetReader {
	private final ArrayList<DicomDataElement> elements = new ArrayList<DicomDataElement>();
	private final boolean explicitVr;
	private boolean duplicatedTagsAllowed = true;

	public DicomDataSet() {
		this(true);
	}

	/** @param explicitVr whether the data set is encoded (and is written) with explicit VRs */
	public DicomDataSet(boolean explicitVr) {
		this.explicitVr = explicitVr;
	}

	boolean isExplicitVr() {
		return explicitVr;
	}

	public int size() {
		return elements.size();
	}

	public int getNumberOfDataElements() {
		return elements.size();
	}

	/** @return element at index, null when out of range */
	public DicomDataElement getDataElement(int index) {
		return index >= 0 && index < elements.size() ? elements.get(index) : null;
	}

	/** Contents of the items this data set holds (e.g. the records of a directory record sequence). */
	public Vector<DicomDataSet> getSubDatasets() {
		Vector<DicomDataSet> v = new Vector<DicomDataSet>();
		for (DicomDataElement e : elements) {
			if (e.getSubDataSet() != null) {
				v.add(e.getSubDataSet());
			}
		}
		return v;
	}

	@Override
	public DicomDataElement findElement(int tag) {
		return find(tag, findRecursive);
	}

	/** First element with tag, searching nested data sets after this one's own elements when recursive. */
	public DicomDataElement find(int tag, boolean recursive) {
		for (DicomDataElement e : elements) {
			if (e.getTag() == tag) {
				return e;
			}
		}
		if (recursive) {
			for (DicomDataElement e : elements) {
				DicomDataElement f = e.getSubDataSet() == null ? null : e.getSubDataSet().find(tag, true);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	public void setDuplicatedTagsAllowed(boolean b) {
		duplicatedTagsAllowed = b;
	}

	/**
	 * Adds an empty element in tag order, VR from the dictionary.
	 * @throws OperationNotSupportedException when the tag is present and duplicates are not allowed
	 */
	public DicomDataElement put(int tag) throws OperationNotSupportedException {
		int i = elements.size();
		while (i > 0 && elements.get(i - 1).getTag() > tag) {
			i--;
		}
		DicomDataElement e = new DicomDataElement(tag, DicomCodec.vr(DicomCodec.dictionaryVr(tag)));
		if (!duplicatedTagsAllowed && i > 0 && elements.get(i - 1).getTag() == tag) {
			throw new OperationNotSupportedException("duplicated tag " + e.getTagAsString());
		}
		e.setValue(new byte[0]);
		elements.add(i, e);
		return e;
	}

	public void put(int tag, String v) throws OperationNotSupportedException {
		put(tag).setValue(v);
	}

	public void put(int tag, int v) throws OperationNotSupportedException {
		put(tag).setValue(Integer.toString(v));
	}

	public void put(int tag, long v) throws OperationNotSupportedException {
		put(tag).setValue(Long.toString(v));
	}

	/** Appends an element as read from a file. */
	void add(DicomDataElement e) {
		elements.add(e);
	}

	/**
	 * Adds the attributes a Secondary Capture image must have and lacks: SOP class, new UIDs,
	 * modality, conversion type, study date and time, and the empty type 2 attributes.
	 */
	public void validate() throws NoSuchAlgorithmException {
		Date now = new Date();
		Object[][] required = { { 0x00080016, "1.2.840.10008.5.1.4.1.1.7" }, { 0x00080018, null },
				{ 0x00080020, new SimpleDateFormat("yyyyMMdd").format(now) },
				{ 0x00080030, new SimpleDateFormat("HHmmss").format(now) }, { 0x00080050, "" }, { 0x00080060, "OT" },
				{ 0x00080064, "WSD" }, { 0x00080090, "" }, { 0x00100010, "" }, { 0x00100020, "" }, { 0x00100030, "" },
				{ 0x00100040, "" }, { 0x0020000D, null }, { 0x0020000E, null }, { 0x00200010, "" }, { 0x00200011, "" },
				{ 0x00200013, "" }, { 0x00200020, "" } };
		for (Object[] r : required) {
			int tag = (Integer) r[0];
			if (find(tag, false) == null) {
				try {
					put(tag, r[1] != null ? (String) r[1] : newUid());
				} catch (OperationNotSupportedException e) {
					throw new IllegalStateException(e); // not reached: the tag is absent
				}
			}
		}
	}

	/** New UID under the UUID root 2.25. */
	static String newUid() {
		return "2.25." + new BigInteger(UUID.randomUUID().toString().replace("-", ""), 16);
	}
}

/*
 * Image reader, marked deprecated, that picks the data element with the largest value length from
 * the file's sub-dataset. getBlockLength exposes that element as the single block, and readImage
 * always throws.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.io.FileInfo;

import java.io.IOException;

import pl.com.norsalix.med.dicomReader.dicomData.DicomDataElement;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;

// czyta z DICOMa element o najwiekszej dlugosci
@Deprecated
public class LargestElementReader extends BaseImageReader {
	/**
	 * Field initialisers run after the superclass constructor, so fileDataSet has to be set by
	 * then.
	 */
	protected DicomDataSet dataSet = fileDataSet.getSubDataSet();

	/**
	 * Stays 0 when the dataset is empty or missing.
	 */
	protected int bestIndex;

	public LargestElementReader(FileInfo arg0) throws Exception {
		super(arg0);
		
		if (dataSet == null)
			return;
		int size = dataSet.size();
		int length = 0;

		for (int j = 0; j < size; j++) {

			DicomDataElement dataElement = dataSet.getDataElement(j);
			// The strict comparison keeps the first of equal lengths: for lengths 10, 40, 40 the
			// result is index 1.
			if (dataElement.getValueLength() > length) {
				bestIndex = j;
				length = dataElement.getValueLength();
			}
		}
	}

	@Override
	public String toString() {
		return strings[2];
	}

	@Override
	protected ImagePlus readImage(int imageIndex) throws IOException {
		throw new IOException(strings[0]);
	}

	@Override
	protected int getBlockLength(int index) throws IOException {
		// Any positive index is rejected, so block 0 maps onto bestIndex.
		if (index > 0)
			throw new IOException(strings[5]);

		index = index + bestIndex;

		DicomDataElement dataElement = dataSet.getDataElement(index);

		if (dataElement == null)
			throw new IOException(strings[4] + index
					+ strings[3]);

		// Leaves input positioned at the element's value start and returns the number of bytes in
		// that value.
		input.seek(dataElement.getValueOffset());
		return dataElement.getValueLength();
	}

	@Override
	public String getDescription() {
		return strings[1];
	}

	// removes the XOR mask from an encoded string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 23;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] strings = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("") };
}

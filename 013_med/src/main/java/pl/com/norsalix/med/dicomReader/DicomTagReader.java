package pl.com.norsalix.med.dicomReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.com.norsalix.exhibeon.configuration.jaxb.IgnoredModalitiesType;
import pl.com.norsalix.exhibeon.configuration.jaxb.TagsWithRequiredValueType;

import pl.com.norsalix.med.dicomReader.dicomData.DicomCodec;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataElement;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.dicomReader.dicomData.DicomStream;
import pl.com.norsalix.med.dicomReader.utils.DicomUtils;

/**
 * Reads the attributes of a DICOM file: a Part 10 file (preamble, "DICM", meta information,
 * data set in its transfer syntax) or a bare data set. Pixel data and other large values are
 * located, not loaded.
 */
public class DicomTagReader extends DatasetReader {
	private static final IgnoredModalitiesType IGNORED_MODALITIES = new IgnoredModalitiesType();
	private static volatile List<Integer> requiredTags = new ArrayList<Integer>();
	private final String path;
	private DicomDataSet dataSet = new DicomDataSet();
	private boolean dicomFile;

	/** @throws FileNotFoundException when there is no such file */
	public DicomTagReader(String path) throws FileNotFoundException {
		if (!new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		this.path = path;
	}

	/**
	 * Reads all attributes. A file that is not DICOM leaves {@link #isDicomFile()} false.
	 * @throws IOException when the file cannot be read, a DICOM file is damaged or lacks a value
	 *             of a tag set by {@link #configureTagsWithRequiredValue}
	 */
	public void ReadAllTags() throws IOException {
		try (DicomStream in = new DicomStream(path)) {
			byte[] magic = new byte[4];
			in.seek(128);
			boolean part10 = in.read(magic) == 4 && new String(magic, "US-ASCII").equals("DICM");
			try {
				dataSet = DicomCodec.read(in, part10);
			} catch (IOException e) {
				if (part10) {
					throw e;
				}
				dataSet = new DicomDataSet();
				dicomFile = false;
				return;
			}
		}
		dicomFile = true;
		for (int tag : requiredTags) {
			if (getStringValueForElement(tag).isEmpty()) {
				throw new IOException(path + ": no value in " + String.format("(%04X,%04X)", tag >>> 16, tag & 0xFFFF));
			}
		}
	}

	public boolean isDicomFile() {
		return dicomFile;
	}

	/** all attributes read */
	public DicomDataSet getDataSet() {
		return dataSet;
	}

	public String getPath() {
		return path;
	}

	@Override
	public DicomDataElement findElement(int tag) {
		return dataSet.find(tag, findRecursive);
	}

	/** Modalities whose series are not shown; filled from the server configuration. */
	public static IgnoredModalitiesType getIgnoredModalitiesType() {
		return IGNORED_MODALITIES;
	}

	/**
	 * Sets the tags (hex "ggggeeee" or "(gggg,eeee)") that every DICOM file read must hold a value
	 * for; null for none.
	 */
	public static void configureTagsWithRequiredValue(TagsWithRequiredValueType t) {
		List<Integer> tags = new ArrayList<Integer>();
		if (t != null) {
			for (String s : t.getTag()) {
				tags.add(DicomUtils.parseTagString(s));
			}
		}
		requiredTags = tags;
	}
}

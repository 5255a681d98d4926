package pl.com.norsalix.med.dicomReader;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pl.com.norsalix.med.dicomReader.dicomData.DicomCodec;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;

/**
 * Writes a data set as a DICOM Part 10 file.
 */
public class DicomTagWriter {
	private final DicomDataSet dataSet;

	public DicomTagWriter(DicomDataSet ds) {
		dataSet = ds;
	}

	/** Writes the file in the data set's VR encoding (Explicit or Implicit VR Little Endian). */
	public void writeAsDicom(String path) throws IOException {
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
			DicomCodec.writeFile(dataSet, out);
		}
	}
}

package pl.com.norsalix.med.pacsData;

import ij.ImagePlus;
import ij.io.FileInfo;

/**
 * Pixel data decoder of one DICOM file (supplied by the viewer through the FrameFactory).
 */
public interface DicomImageReader {
	String getPath();

	void closeDicomStream();

	ImagePlus getFrame(int frameNumber);

	int getFrameCount();

	FileInfo getFileInfo();
}

/*
 * Fills the data tree's factory hooks with the viewer's own classes. Both createFrame overloads
 * wrap an instance and frame number, plus an optional per-frame data set, in a FrameImage.
 * createImageReader wraps the instance's tag reader in a DicomFileReader.
 */
package pl.com.norsalix.exhibeon;

import java.io.IOException;

import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.DicomImageReader;
import pl.com.norsalix.med.pacsData.Frame;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.factory.FrameFactory;

/**
 * Makes the viewer's frames (FrameImage) and pixel decoders (DicomFileReader) for the data tree.
 */
public class ViewerFrameFactory implements FrameFactory {

	@Override
	public Frame createFrame(Instance parent, int frameNr) {
		return new FrameImage(parent, frameNr);
	}

	@Override
	public Frame createFrame(Instance parent, int frameNr, DicomDataSet perFrame) {
		return new FrameImage(parent, frameNr, perFrame);
	}

	@Override
	public DicomImageReader createImageReader(Instance instance) throws IOException {
		DicomTagReader r = instance.getTagReader();
		// An instance without a tag reader fails here with an IOException naming its file, before
		// any decoder is built.
		if (r == null) throw new IOException(instance.getFilePath() + ": not readable");
		return new DicomFileReader(r);
	}
}

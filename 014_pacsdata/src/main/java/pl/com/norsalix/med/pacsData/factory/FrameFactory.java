package pl.com.norsalix.med.pacsData.factory;

import java.io.IOException;

import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.DicomImageReader;
import pl.com.norsalix.med.pacsData.Frame;
import pl.com.norsalix.med.pacsData.Instance;

/**
 * Hook through which the viewer supplies its Frame subclass and pixel decoder.
 */
public interface FrameFactory {
	Frame createFrame(Instance parent, int frameNr);

	/** frame of a multi-frame image with its per-frame functional group item */
	Frame createFrame(Instance parent, int frameNr, DicomDataSet perFrame);

	DicomImageReader createImageReader(Instance instance) throws IOException;
}

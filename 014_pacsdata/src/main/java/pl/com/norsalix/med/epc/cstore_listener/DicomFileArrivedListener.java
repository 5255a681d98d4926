package pl.com.norsalix.med.epc.cstore_listener;

import pl.com.norsalix.med.dicomReader.DatasetReader;

/**
 * Told by the storage SCP when a DICOM file has been received and stored.
 */
public interface DicomFileArrivedListener {
	/**
	 * @param filePath where the file was stored
	 * @param dataset the file's attributes
	 * @param callingAET AE title of the sender
	 */
	void dicomFileArrived(String filePath, DatasetReader dataset, String callingAET);
}

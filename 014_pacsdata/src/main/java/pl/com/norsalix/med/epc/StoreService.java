/*
 * Storage SCP service that writes each received C-STORE data set as a file and hands it on to the
 * Epc. The path comes from FilePathGenerator, built from the instance, study and series UIDs.
 * After writing, the file is read back and passed to the Epc with the peer's AE title. Any other
 * command is left to DcmServiceBase. Scu offers TS for the storage contexts of a C-GET.
 */
package pl.com.norsalix.med.epc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.naming.OperationNotSupportedException;

import org.apache.log4j.Logger;
import org.dcm4che.data.Command;
import org.dcm4che.data.Dataset;
import org.dcm4che.dict.UIDs;
import org.dcm4che.net.AAssociateRQ;
import org.dcm4che.net.ActiveAssociation;
import org.dcm4che.net.DcmServiceBase;
import org.dcm4che.net.Dimse;

import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.utilities.FilePathGenerator;

/**
 * Storage SCP service: writes each received data set as a Part 10 file where FilePathGenerator
 * says and tells the Epc (C-STORE on the listener, or sub-operation of a C-GET).
 */
class StoreService extends DcmServiceBase {
	private static Logger log = Logger.getLogger(StoreService.class.getName());
	/** transfer syntaxes taken, in order of preference: uncompressed first */
	static final String[] TS = { UIDs.ExplicitVRLittleEndian, UIDs.ImplicitVRLittleEndian,
			UIDs.DeflatedExplicitVRLittleEndian, "1.2.840.10008.1.2.4.50", "1.2.840.10008.1.2.4.51",
			"1.2.840.10008.1.2.4.57", "1.2.840.10008.1.2.4.70", "1.2.840.10008.1.2.4.80", "1.2.840.10008.1.2.4.81",
			"1.2.840.10008.1.2.4.90", "1.2.840.10008.1.2.4.91", "1.2.840.10008.1.2.5" };
	private final Epc epc;

	StoreService(Epc epc) {
		this.epc = epc;
	}

	protected Dataset doExecute(ActiveAssociation assoc, Dimse rq, Command rsp) throws Exception {
		if (rq.getCommand().getCommandField() != Command.C_STORE_RQ) {
			return super.doExecute(assoc, rq, rsp);
		}
		AAssociateRQ a = assoc.getAssociation().getAAssociateRQ();
		// On an association this side opened (C-GET) the own AET is the calling one, so the peer
		// is the called AE; otherwise it is the caller.
		String peer = epc.getAET().equals(a.getCallingAET()) ? a.getCalledAET() : a.getCallingAET();
		String iuid = rq.getCommand().getAffectedSOPInstanceUID();
		Dataset ds = rq.getDataset();
		// The instance UID is taken from the command, not from the data set.
		String path = FilePathGenerator.generatePathForStudy(keys(ds, iuid), iuid);
		File file = new File(path), tmp = new File(path + ".part");
		// The data set is written to a ".part" file first, so a partly written file never carries
		// the final name; on failure that file is deleted and the error is rethrown.
		try (OutputStream out = new FileOutputStream(tmp)) {
			ds.writeFile(out, rq.getTransferSyntaxUID());
		} catch (IOException e) {
			tmp.delete();
			throw e;
		}
		// REPLACE_EXISTING lets a resent instance overwrite the earlier file.
		Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		log.debug("received " + path + " from " + peer);
		// The file is re-read so the Epc gets the attributes as stored.
		DicomTagReader reader = new DicomTagReader(path);
		reader.ReadAllTags();
		epc.fileArrived(path, reader, peer);
		return null;
	}

	/** the UIDs the file path is made of */
	private static DicomDataSet keys(Dataset ds, String iuid) throws OperationNotSupportedException {
		DicomDataSet k = new DicomDataSet();
		for (int tag : new int[] { DicomData.SOP_UID, DicomData.STUDY_UID, DicomData.SERIES_UID }) {
			String v = tag == DicomData.SOP_UID ? iuid : ds.getString(tag);
			// A missing UID becomes "" so no null goes into the path keys.
			k.put(tag, v == null ? "" : v);
		}
		return k;
	}
}

package pl.com.norsalix.exhibeon;

import java.io.File;
import java.util.Hashtable;

import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/** Opens what the command line names: files and folders, or a study on a configured PACS. */
public class TextUtils {
	/** loads each file or folder (with its folder's files) in the background */
	public static void openFiles(String[] paths) {
		for (String p : paths)
			new StoppableThread(new SourceLoadTask(p, p, false)).start();
	}

	/** searches the configured PACS nodes for the patient and study and shows the result */
	public static void openRemote(String patientId, String studyUid, String accession) {
		Hashtable<Integer, Object> keys = new Hashtable<Integer, Object>();
		keys.put(DicomData.PAT_ID, patientId);
		keys.put(DicomData.STUDY_UID, studyUid);
		keys.put(DicomData.ACCESSION, accession);
		RootDicomData.getInstance().addPack(EpcController.queryAllConfigured(new PatternPatient(keys)));
		if (Config.mainPanel != null) Config.mainPanel.getPresetBar().showCurrentData();
	}

	/** opens a DICOMDIR file in the background; the option is the name prefix of its source */
	public static void openWithOption(final String path, final String option) {
		new Thread(() -> new SourceLoader().openFile(new File(path), option)).start();
	}
}

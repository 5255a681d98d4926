/*
 * Gathers the file paths of the data's SR instances, skipping those without a file, and opens them
 * together in one SrEditor under Config.mainFrame. Nothing opens when no path is found.
 */
package pl.com.norsalix.exhibeon;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.sr.editor.SrEditor;

/**
 * Shows the structured reports below a DicomData in the SR viewer.
 */
public class SrDisplayHelper {
	private static Logger log = Logger.getLogger(SrDisplayHelper.class.getName());

	public static void showSrForData(DicomData data) {
		List<String> files = new ArrayList<String>();
		for (Instance i : data.getSrInstanceList()) {
			if (i.getFilePath() != null) files.add(i.getFilePath());
		}
		try {
			if (!files.isEmpty()) new SrEditor().displaySr(Config.mainFrame, files, data.getShortDescription(), false);
		} catch (Exception e) {
			// A display failure is logged with its trace and not rethrown.
			log.error(data + ": " + e, e);
		}
	}
}

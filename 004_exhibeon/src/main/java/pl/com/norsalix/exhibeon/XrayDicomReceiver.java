package pl.com.norsalix.exhibeon;

import java.io.File;
import java.util.List;

import pl.com.norsalix.med.pacsData.Study;
import pl.com.norsalix.med.pacsData.Query.QueryPack;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/**
 * Opens what a remote command names: the configured PACS are searched for the pattern, the studies found join
 * the search results and the first one opens in the viewer.
 */
public class XrayDicomReceiver {

	/** Searches, shows and opens; returns the studies found, one a line. */
	public static String describePatient(PatternPatient patient) {
		QueryPack pack = EpcController.queryAllConfigured(patient);
		if (pack == null)
			return "";
		RootDicomData.getInstance().addPack(pack);
		if (Config.mainPanel != null)
			Config.mainPanel.getPresetBar().showCurrentData();
		List<Study> studies = pack.getStudyList();
		StringBuilder sb = new StringBuilder();
		for (Study s : studies)
			sb.append(s).append('\n');
		if (!studies.isEmpty())
			new MammographyLoadTask(studies.get(0), 0).run();
		return sb.toString();
	}

	/** How many files in dir (and, when deep, in its folders) end with extension. */
	public static int countMatchingFiles(String dir, String extension, boolean deep) {
		int n = 0;
		File[] files = new File(dir).listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			if (files[i].isDirectory())
				n += deep ? countMatchingFiles(files[i].getPath(), extension, true) : 0;
			else if (files[i].getName().endsWith(extension))
				n++;
		return n;
	}
}

package pl.com.norsalix.exhibeon;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import pl.com.norsalix.exhibeon.configuration.jaxb.MachineConfig.TempDirSettings;
import pl.com.norsalix.exhibeon.gui.ExhibeonLogAppender;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;

/**
 * Prepares the receive directory before the DICOM listener starts: creates it and, when its disk is fuller than the
 * high water mark (percent), deletes the oldest files until the low water mark is reached.
 */
public class TempDirPreparer {
	public static void prepare(ExhibeonLogAppender progress) {
		TempDirSettings t = MachineConfigHolder.getMachineConfig().getTempDirSettings();
		if (t == null || t.getDicomReceiveDirName() == null) return;
		File dir = new File(t.getDicomReceiveDirName());
		if (!dir.isDirectory() && !dir.mkdirs()) {
			AppUtilities.errorLogger.warn("cannot create " + dir.getAbsolutePath());
			return;
		}
		if (t.getDicomReceiveHighWater() <= 0 || usedPercent(dir) < t.getDicomReceiveHighWater()) return;
		File[] files = dir.listFiles(File::isFile);
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		progress.onMessage(files.length, "");
		for (File f : files) {
			if (usedPercent(dir) <= t.getDicomReceiveLowWater()) break;
			if (!f.delete()) AppUtilities.auditLogger.warn("cannot delete " + f);
			progress.advance(1);
		}
		progress.onFinish();
	}

	private static long usedPercent(File dir) {
		long total = dir.getTotalSpace();
		return total == 0 ? 0 : 100 - dir.getUsableSpace() * 100 / total;
	}
}

/*
 * Creates background tasks by instantiating PluginLoader reflectively and then setting its
 * progress and status. Each public method fixes two of the three settings.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;

public class ReaderFactory {
	
	private static Logger logger = Logger.getLogger(ReaderFactory.class.getName());

	
	private static BackgroundTask2 createReader(String name, boolean warmupMode, int progress) {
		BackgroundTask2 task = null;
		try {
			// Any failure is logged and not rethrown, so callers may receive null, or a task whose
			// status was never set if a setter throws.
			task = (BackgroundTask2) PluginLoader.class.newInstance();
			task.setProgress(progress);
			task.setStatus(name, warmupMode);
		} catch (Exception ex) {
			logger.error(XmlSettings.describeThrowable(ex));
		}
		return task;
	}
	
	public static BackgroundTask2 createReaderDefault(String name) {
		return createReader(name, false, 0);
	}
	
	public static BackgroundTask2 createReaderWithFlag(String name, boolean warmupMode) {
		return createReader(name, warmupMode, 0);
	}

	public static BackgroundTask2 createReaderWithIndex(String name, int theCount) {
		return createReader(name, false, theCount);
	}
}

/*
 * Turns a table of elements into a patient and checks, on a worker thread, whether that patient's
 * study was received. The patient counts as received when its description contains a marker, or
 * when the study's folder holds matching files. If neither is found, it logs a warning. start4
 * must be called to launch run. start4 reads the shared static count and the main panel state. run
 * disables the panel while process works and holds Config.busy true.
 */
package pl.com.norsalix.exhibeon;

import java.util.Hashtable;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

public class StudyWorker implements Runnable {

	String receiveDir;
	PatternPatient patient;
	/**
	 * Shared by all workers. start4 treats 0 as the first run and increments it only while
	 * Config.optionToggled is set.
	 */
	public static int processedCount;
	public static int mode;

	private static final String[] strings = new String[] {
		/* 0 */ decode(""),
		/* 1 */ decode(""),
		/* 2 */ decode(""),
		/* 3 */ decode(""),
		/* 4 */ decode(""),
		/* 5 */ decode(""),
		/* 6 */ decode(""),
		/* 7 */ decode(""),
		/* 8 */ decode(""),
		/* 9 */ decode(""),
		/* 10 */ decode(""),
		/* 11 */ decode(""),
		/* 12 */ decode(""),
	};

	public static Logger log = Logger.getLogger(StudyWorker.class.getName());

	/** XORs each character with a repeating five-value key. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 14;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public StudyWorker(String receiveDir, Hashtable<Integer, String> elements) throws AppException {
		this.receiveDir = receiveDir;
		patient = new PatternPatient(elements);
		// Rejecting an empty patient means every constructed worker has patient data for process
		// to use.
		if (patient.isEmpty()) {
			throw new AppException();
		}
	}
	/**
	 * Starts processing of the patient in a background thread.
	 * @return text describing patient
	 * @throws ApplicationException if the receiver is not enabled
	 */
	public StringBuilder start4() throws ApplicationException {
		String proc = strings[1];
		StringBuilder msg = new StringBuilder(strings[2]);
		boolean canStart = StudyWorker.isReceiverEnabled();
		// With the count at 0, a disabled receiver throws. An enabled one still has canStart
		// cleared, so the panel is disabled before the thread starts. Example: count 0 with the
		// panel enabled gives setMainPanelEnabled(false). Count 3 with the panel enabled leaves it
		// enabled.
		if (processedCount == 0) {
			if (!canStart) {
				throw new ApplicationException(strings[3] + patient.toString() + strings[4]);
			}
			canStart = false;
		}
		Config.setMainPanelEnabled(canStart);
		// start4 returns without waiting, so msg describes the patient but not the processing
		// result.
		new Thread(this, proc).start();
		msg.append("\n" + patient.toString());
		if (Config.optionToggled) {
			processedCount++;
		}
		return msg;
	}
	public static boolean isReceiverEnabled() {
		return Config.mainPanel.isEnabled();
	}

	@Override
	public void run() {
		try {
			Config.setMainPanelEnabled(false);
			process(receiveDir, patient);
		} catch (Exception x) {
			x.printStackTrace();
		} finally {
			// Runs whether or not process throws, so the panel is enabled again after each run.
			Config.setMainPanelEnabled(true);
		}
	}

	/**
	 * Looks for the received files of the patient's study and logs a warning
	 * when nothing was found.
	 */
	private void process(String receiveDir, PatternPatient patient) {
			// The warning in the finally block fires only if both flags stay false.
			boolean success = false;
			boolean hasFiles = false;
			String seriesDestPath = "";
			synchronized (Config.busy) {
				Config.busy = true;
			}
			String seriesInsUID = patient.getStudy().getStuInsUID();
			try {
				if (log.isInfoEnabled()) {
					log.info(strings[7]);
				}
				String disconnected = XrayDicomReceiver.describePatient(patient);
				boolean disconnectedSuccess = disconnected.contains(strings[6]);
				// A matching description counts as success and skips the file lookup.
				if (disconnectedSuccess) {
					success = true;
				} else if (seriesInsUID.length() > 2) {
					seriesDestPath = buildPath(receiveDir, seriesInsUID);
					boolean fineLog = log.isInfoEnabled();
					if (fineLog) log.info(strings[12] + seriesDestPath);
					int moved = XrayDicomReceiver.countMatchingFiles(seriesDestPath, strings[10], true);
					if (moved > 0) {
						hasFiles = true;
					}
				}

			} catch (Exception x) {
				// The exception is logged and not rethrown, so the finally block still checks the
				// flags and busy is cleared afterwards.
				log.error(x.fillInStackTrace());
			} finally {
				if (!success && !hasFiles) {
					String errMsg = "" + "\n" + TranslationLoader.translate(strings[5]);
					// Uses the same length threshold as the lookup, so the path and UID are added
					// only when a path was built.
					if (seriesInsUID.length() > 2) {
						String seriesInfo = strings[9]
								+ seriesDestPath
								+ strings[8] + seriesInsUID;
						errMsg += seriesInfo;
					}
					if (errMsg.length() > 0) {
						AppUtilities.errorLogger.warn(TranslationLoader.translate(strings[11]) + patient + " " + errMsg);
					}
				}
			}
			synchronized (Config.busy) {
				Config.busy = false;
			}
	}
	/**
	 * Builds the path for the given study UID, falling back to the configured
	 * receive directory when none is given.
	 */
	private static String buildPath(String receiveDir, String seriesInstanceUID) {
		String rcvPath = receiveDir;
		String sep = "";
		// A null or blank receiveDir falls back to the DICOM receive directory name from the
		// machine config.
		if (rcvPath == null || receiveDir.trim().length() == 0) {
			rcvPath = MachineConfigHolder.getMachineConfig().getTempDirSettings().getDicomReceiveDirName();
		}
		String sufix = sep;
		if (rcvPath.endsWith("") || rcvPath.endsWith("")) {
			sufix = "";
		}
		// The result is the base path, the chosen suffix, strings[0] and the UID, joined in that
		// order.
		rcvPath += (sufix + strings[0] + "" + seriesInstanceUID);
		return rcvPath;
	}
}

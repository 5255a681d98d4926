/*
 * Loads a DICOM data set into the selected preset cell of the main panel by running a
 * FrameSetLoader synchronously, with the panel disabled and a resize cursor shown while it works.
 * The loader is kept in a field so that stopGracefully can pass a stop request on to it. Two
 * static flags choose between a normal and an alternate flow. When Config.optionToggled is set,
 * each run that finishes without throwing flips the alternate flag.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.domComponents.MammographyComparationListener;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.GuiUtils;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class MammographyLoadTask implements StoppableRunnable {

	private DicomData data;
	private int index;
	private FrameSetLoader task;
	
	private static final Logger logger;
	/** opaque flags (normally false) */
	public static boolean guard, alternateFlow;
	
	public MammographyLoadTask(DicomData data, int index) {
		this.data = data;
		this.index = index;
	}

	@Override
	public void run() {
		boolean alternate = MammographyLoadTask.alternateFlow;
		try {
			boolean shouldReset = logger.isInfoEnabled();
			if (!alternate) {
				if (shouldReset) {
					logger.info(strings[1]);
				}
				Config.mainPanel.setCursor(GuiUtils.resizeCursor);
				Config.mainPanel.setEnabled(false);
				// In the normal flow, the reset decision becomes whether a mammography view is
				// loaded. In the alternate flow it stays equal to whether info logging is enabled.
				shouldReset = MammographyComparationListener.isMgViewLoaded();
			}
			if (shouldReset) {
				// The reader returned here is not kept; only the call and the following unload of
				// the view matter to this method.
				ReaderFactory.createReaderWithFlag(strings[2], true);
				MammographyComparationListener.setMgViewLoaded(false);
			}
			task = new FrameSetLoader(data, Config.mainPanel.getPresets().getSelectedCell(), index);
			task.run();
			Config.mainPanel.setCursor(AppUtilities.defaultCursor);
			Config.mainPanel.setEnabled(true);
		} finally {
			Config.mainPanel.setCursor(AppUtilities.defaultCursor);
			Config.mainPanel.setEnabled(true);
		}
		if (Config.optionToggled) {
			MammographyLoadTask.alternateFlow = !alternate;
		}
	}

	@Override
	public String stopGracefully() {
		FrameSetLoader theFrameSet = task;
		if (!MammographyLoadTask.alternateFlow) {				
			// Before run has created the loader there is nothing to stop, so a message from the
			// table is returned instead.
			if (theFrameSet == null) {
				return strings[0];
			}
			theFrameSet = task;
		}
		return theFrameSet.stopGracefully();
	}
	
	private static final String[] strings;
	static {
		// message table, each entry XOR-encoded with a five-value key
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int idx = 0; idx < encoded.length; idx++) {
			char[] ca = encoded[idx].toCharArray();
			for (int i = 0; i < ca.length; i++) {
				int mask;
				switch (i % 5) {
				case 0: mask = 57; break;
				case 1: mask = 92; break;
				case 2: mask = 117; break;
				case 3: mask = 79; break;
				default: mask = 41; break;
				}
				ca[i] = (char) (ca[i] ^ mask);
			}
			decoded[idx] = new String(ca).intern();
		}
		strings = decoded;
		logger = Logger.getLogger(MammographyLoadTask.class.getName());
	}


}

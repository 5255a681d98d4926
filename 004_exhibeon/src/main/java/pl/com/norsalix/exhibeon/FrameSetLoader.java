/*
 * Loads a DICOM data object's frames into a cine grid panel, with the frames read on a separate
 * thread. The constructors pick the data to load and may clear the other grid cells first. run
 * builds a frames-mode ContentItem and either hands one modality to the SR display or starts a
 * FrameLoadTask. It then waits on a latch for up to 15 seconds, loads the set into the selected
 * cell, switches screen and tab, and joins the loader thread. stopGracefully passes the stop
 * request on to the frame set that run built.
 */
package pl.com.norsalix.exhibeon;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.naming.InsufficientResourcesException;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.configuration.jaxb.GuiSettingsType;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.tools.MeasurementListener;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Query.QueryStudy;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

/**
 * Task to load frames in a background. 
 *
 */
public class FrameSetLoader implements StoppableRunnable {
	/**
	 * Initial count of the latch given to FrameLoadTask; run stops waiting once it reaches zero or
	 * 15 seconds pass.
	 */
	private final static int LATCH_SIZE = 20;
	private static final String[] MESSAGES;

	// Message table, decoded once at class load.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		MESSAGES = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// Each char is XORed with a key chosen by its position, so the table is decoded
				// once and then interned.
				chars[j] = (char) (chars[j] ^ decodeKey(j));
			}
			MESSAGES[i] = new String(chars).intern();
		}
	}

	public static Logger log = Logger.getLogger(FrameSetLoader.class.getName());

	DicomData data;
	/**
	 * Set only in run, so stopGracefully sees null until run has built it.
	 */
	ContentItem frames;
	CineGridPanel panel;
	int index;
	int counter = 0;
	String modality;
	
	public FrameSetLoader(DicomData data, CineGridPanel panel, int index, boolean cleanPanels, boolean isQueryObject) {
		initialize(data, panel, index, cleanPanels, isQueryObject);
	}
	
	public FrameSetLoader(DicomData data, CineGridPanel panel, int index) {
		initialize(data, panel, index, shouldCleanPanels(), false);
	}

	/**
	 * The key repeats every five positions.
	 */
	private static int decodeKey(int position) {
		switch (position % 5) {
			case 0:
				return 65;
			case 1:
				return 112;
			case 2:
				return 102;
			case 3:
				return 8;
			default:
				return 49;
		}
	}

	/**
	 * With null data, panel and index are still stored but data stays null, so run returns at
	 * once. The query flag is recomputed: only a QueryStudy is kept as it is, with a warning. Any
	 * other data is replaced by its scrollable object.
	 */
	private void initialize(DicomData data, CineGridPanel panel, int index, boolean cleanPanels, boolean isQueryObject) {
		refreshPanels(panel, cleanPanels);
		this.panel = panel;
		this.index = index;
		if (data == null)
			return;
		if (!isQueryObject) {
			this.data = data.getScrollableObject();
			return;
		}
		
		isQueryObject = data instanceof QueryStudy; 
		if (isQueryObject) {
			this.data = data;
			log.warn(MESSAGES[0]);
			return;
		}
		this.data = data.getScrollableObject();
	}

	/**
	 * Clears the image set of every grid cell except the given panel, compared by reference.
	 */
	private void refreshPanels(CineGridPanel panel, boolean cleanPanels) {
		if (cleanPanels) {
			Enumeration panels = Config.mainPanel.getPresets().getCells().elements();
			while (panels.hasMoreElements()) {
				CineGridPanel nextPanel = (CineGridPanel) panels.nextElement();
				if (panel == nextPanel)
					continue;
				nextPanel.clearImageSet();
			}
		}
	}

	/**
	 * Tells whether panels showing other data are cleaned on data load, as set in the GUI settings.
	 */
	private boolean shouldCleanPanels() {
		GuiSettingsType guiSettings = MachineConfigHolder.getMachineConfig().getGuiSettings();
		if (guiSettings == null)
			return false;
		return guiSettings.isCleanPanelsOnDataLoad();
	}

	private void refreshPanel() {
		// Later steps in run act on the controller's selected cell, which may not be the panel
		// given to the constructor.
		panel = panel.getController().getSelectedCell();
	}
	
	@Override
	public void run() {
		try {
			if (data == null)
				return;
			if (log.isInfoEnabled()) log.info(MESSAGES[9]);
			frames = new ContentItem(data, ThumbsOrFramesMode.FramesMode);

			// Taken only when that table entry is non-empty and equals the data's modality; the
			// data is then shown as SR and nothing is loaded into the panel.
			if (!MESSAGES[2].isEmpty() && data.getModalityString().equals(MESSAGES[2])) {
				if (log.isInfoEnabled()) log.info(MESSAGES[5]);
				SrDisplayHelper.showSrForData(data);
				return;
			}

			panel.refresh();
			refreshPanel();
			new MeasurementListener(MESSAGES[12]);
			
			// Cells stay released during the load wait and are enabled again after it.
			panel.getController().releaseCells();
			
			CountDownLatch latch = new CountDownLatch(LATCH_SIZE);
			FrameLoadTask loadTask = new FrameLoadTask(frames, latch);
			// The hex hash code makes each loader thread's name tell apart the frame set it
			// serves.
			Thread loadThread = new Thread(loadTask, MESSAGES[4] + Integer.toHexString(frames.hashCode()));
			loadThread.start();
			if (log.isDebugEnabled()) log.debug(MESSAGES[6]);
			try {
				if (log.isDebugEnabled()) log.debug(MESSAGES[3]);
				// The await result is ignored, so after a timeout or an interrupt the panel is
				// given whatever frames exist so far.
				latch.await(15, TimeUnit.SECONDS);
				if (log.isDebugEnabled()) log.debug(MESSAGES[11]);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (log.isDebugEnabled()) log.debug(MESSAGES[8]);
			panel.enableCells();
			panel.setIndexWithoutRefresh(index);
			panel.loadImageSet(frames, true);
			// For an empty frame set this warns and returns, skipping the screen and tab switch
			// and the join.
			if (frames != null && frames.getFrameCount() != 0) {
				modality = frames.getFrame(0).getInstance().getParent().getModalityString();
			} else {
				log.warn(MESSAGES[1] + data.toString());
				return;
			}
			Config.screenManager.moveToModality(Config.mainFrame, modality);
			Config.mainPanel.getTabs().setSelectedComponent(Config.mainPanel.getToolBarHost());
			synchronized (this) {
				try {
					if (loadThread != null) {
						// The cursor is reset and the panel enabled before the join, so the GUI is
						// usable while the remaining frames load.
						Config.mainPanel.setCursor(AppUtilities.defaultCursor);
						Config.mainPanel.setEnabled(true);
						loadThread.join();
					}
					log.debug(MESSAGES[10]);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (InsufficientResourcesException ires) {
			// The resource failure is only logged; nothing is rethrown.
			AppUtilities.errorLogger.error(MESSAGES[7]);
		}
	}

	private ArrayList<Instance> getInstances(ContentItem frames) {
		return frames.getInstances();
	}

	@Override
	public String stopGracefully() {
		if (frames == null)
			return null;
		String stopGracefully = frames.stopGracefully();
		if (TaskRunner.logger.isDebugEnabled())
			TaskRunner.logger.debug(MESSAGES[14] + frames.getSourceDescription() + MESSAGES[13] + stopGracefully);
		return stopGracefully;
	}
}

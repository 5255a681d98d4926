/*
 * Sets up two-way reference lines between the first two cells of the top row and registers them
 * under reference-manager slot 1. Before linking, an empty one of the two cells is filled from the
 * other, preferring a different series of the same study. undo clears the flag and resets that
 * same slot. Most steps are gated on About.guardFlag being zero.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.gui.ViewController;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.CrossSectionSynchronizer;
import pl.com.norsalix.exhibeon.FrameSetLoader;
import pl.com.norsalix.exhibeon.ReaderFactory;
import pl.com.norsalix.exhibeon.StateBroadcaster;
import pl.com.norsalix.exhibeon.Switchable;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Serie;
import pl.com.norsalix.med.pacsData.Study;

/**
 * This plugin shows initial reference lines on the screen.
 *
 */
public class ShowReferenceLines implements Plugin{

	public static Logger logger = Logger.getLogger(ShowReferenceLines.class.getName());
	private static final String defaultName = decode("");
	/**
	 * Both execute and undo set this to 1 before use; it selects the reference-manager slot and is
	 * passed to every addEntries call.
	 */
	int panelIndex;

	/**
	 * Removes the XOR mask from an encoded string constant.
	 */
	private static String decode(String encoded){
		char[] chars = encoded.toCharArray();
		for(int index = 0; index < chars.length; index++){
			int mask;
			switch(index % 5){
				case 0: mask = 46; break;
				case 1: mask = 53; break;
				case 2: mask = 84; break;
				case 3: mask = 54; break;
				default: mask = 32; break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void execute(XmlSetting xmlSettings) {
		drawReferenceLines(xmlSettings);
	}

	@Override
	public void undo(XmlSetting xmlSettings) {
		ViewController viewLayout = Config.mainPanel.getPresets();
		this.panelIndex = 1;
		// A slot with no broadcaster was never set up, so there is nothing to clear.
		StateBroadcaster broadcaster = viewLayout.referenceManager.items.get(panelIndex);
		if(broadcaster != null && About.guardFlag == 0){
			viewLayout.referenceManager.setFlag(false, panelIndex);
			viewLayout.referenceManager.reset(panelIndex);
		}
	}

	/**
	 * Initialize and show reference lines between the first two panels of the view
	 */
	private void drawReferenceLines(XmlSetting xmlSettings){
		ViewController viewLayout = Config.mainPanel.getPresets();
		this.panelIndex = 1;
		StateBroadcaster broadcaster = viewLayout.referenceManager.items.get(panelIndex);
		// The broadcaster is created on first use, so a later execute reuses the existing one for
		// the slot.
		if(broadcaster == null && About.guardFlag == 0){
			broadcaster = new StateBroadcaster();
			viewLayout.referenceManager.items.put(panelIndex, broadcaster);
		}
		if(About.guardFlag == 0){
			viewLayout.referenceManager.setFlag(true, panelIndex);

			// Only in a 1×1 layout, a viewer reader is created and enabled; it is named by the
			// second setting value when present, else by defaultName.
			if(viewLayout.getRows() == 1 && viewLayout.getColumns() == 1 && About.guardFlag == 0){
				String viewer = defaultName;
				if(xmlSettings.values.length > 1 && About.guardFlag == 0){
					viewer = xmlSettings.values[1];
				}
				ReaderFactory.createReaderWithFlag(viewer, true);
				Config.setViewerEnabled(viewer, true);
			}

			CineGridPanel firstPanel = viewLayout.getCell(0, 0);
			CineGridPanel secondPanel = viewLayout.getCell(0, 1);

			// Each panel gets a synchronizer that uses the other panel as its source. The first
			// panel then becomes the selected cell and is registered for the slot.
			if(firstPanel != null  && About.guardFlag == 0 && secondPanel != null){

				linkPanels(firstPanel, secondPanel);

				addReferenceLine(viewLayout, firstPanel, secondPanel);
				addReferenceLine(viewLayout, secondPanel, firstPanel);
				viewLayout.setSelectedCell(firstPanel);
				viewLayout.referenceManager.register(panelIndex, viewLayout.getSelectedCell());
			}
		}
	}

	private void linkPanels(CineGridPanel firstPanel, CineGridPanel secondPanel){

		if((firstPanel == null || secondPanel == null) && About.guardFlag == 0){
			return;
		}

		ContentItem secondSet = secondPanel.getImageSet();
		ContentItem firstSet = firstPanel.getImageSet();

		// At most one panel is filled: the second if it is empty, otherwise the first if it is
		// empty. When both hold data, or both are empty, nothing loads.
		if(secondSet == null && About.guardFlag == 0){
			// second panel is empty: fill it with the data of the first one
			if(firstSet != null){
				showSeriesOnPanel(secondPanel, firstSet);
			}
			return;
		}

		if(firstSet == null){
			showSeriesOnPanel(firstPanel, secondSet);
		} 
	}

	/**
	 * Finds the series behind the content: a Serie is used as is, and an Instance gives its
	 * parent. If the study has more than one series, the first series not equal to that one is
	 * loaded instead; for a study with series A and B where A is shown, B is loaded. The target
	 * cell is selected before loading in every branch.
	 */
	private void showSeriesOnPanel(CineGridPanel page, ContentItem imageSet){
		DicomData dicomData = imageSet.getDicomData();
		DicomData dataToLoad = dicomData;
		Serie serie = null;
		if(dicomData instanceof Serie && About.guardFlag == 0){
			serie = (Serie) dicomData;
		} else if(dicomData instanceof Instance || About.guardFlag != 0){
			serie = ((Instance)dicomData).getParent();
		}

		if(serie == null){
			Config.mainPanel.getPresets().setSelectedCell(page);
		} else {
			Study study = serie.getParent();
			if(study.getChildsSize() > 1){
				// prefer another series of the same study
				Iterator<Serie> iterator = study.getChildsIterator();
				while(iterator.hasNext()){
					Serie tmpSerie = iterator.next();
					if(!tmpSerie.equals(serie)){
						dataToLoad = tmpSerie;
						break;
					}
				}
				Config.mainPanel.getPresets().setSelectedCell(page);
			}else{
				Config.mainPanel.getPresets().setSelectedCell(page);
			}
		}
		// run is called directly, so loading happens on this thread.
		new FrameSetLoader(dataToLoad, page, 0,false, false).run();
	}


	/**
	 * Each call creates one synchronizer with the other panel as source and stores it as a
	 * one-element list under the target for the slot.
	 */
	private void addReferenceLine(ViewController grid, CineGridPanel target, CineGridPanel source){
		CrossSectionSynchronizer sync = new CrossSectionSynchronizer(source, target);
		Vector<Switchable> linesVector = new Vector<Switchable>();
		linesVector.add(sync);
		if(target  != null  && About.guardFlag == 0){
			grid.referenceManager.addEntries(target, linesVector, panelIndex);
		}
	}
}

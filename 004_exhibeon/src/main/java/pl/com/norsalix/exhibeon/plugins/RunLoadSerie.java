/*
 * Loads the frames of the series last picked in the presets popup menu into that series' cine grid
 * panel. execute captures the DICOM data and panel into fields, and run reads them, so execute
 * must come first. The loading either goes to the controller's thread or runs inline on the
 * caller's thread.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.FrameSetLoader;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class RunLoadSerie implements Plugin, StoppableRunnable{

    /**
     * Shared between execute and run; run may read it on the controller's thread.
     */
    private DicomData dicomData = null;
    private CineGridPanel seriePanel = null;
    
    @Override
    public void execute(XmlSetting setting) {
        dicomData = Config.mainPanel.getPresets().getPopupMenu().getLastDicomData();
        seriePanel = Config.mainPanel.getPresets().getPopupMenu().getLastSeriePanel();
        // Null data skips the controller and calls run directly, where it returns at once.
        if(dicomData != null && dicomData.shouldBeIteratedInThread(ThumbsOrFramesMode.FramesMode)){
            Config.mainPanel.getController().start(this);
        } else {
            run();
        }
    }

    @Override
    public void run() {
        // run does nothing if either field is null.
        if( dicomData == null )
            return;
        if( seriePanel == null )
            return;
        seriePanel.resetCells();
        Config.mainPanel.getTabs().setSelectedComponent(Config.mainPanel.getToolBarHost());
        FrameSetLoader loader = new FrameSetLoader(dicomData,seriePanel,0,false,true);
        // Called directly, so loading happens on whichever thread this run is on.
        loader.run();
    }

	@Override
	public void undo(XmlSetting setting) {
		
	}
    
    
	@Override
	public String stopGracefully() {
		return null;
	}
}

package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.FrameSetLoader;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class RunLoadSerie implements Plugin, StoppableRunnable{

    private DicomData dicomData = null;
    private CineGridPanel seriePanel = null;
    
    @Override
    public void execute(XmlSetting setting) {
        dicomData = Config.mainPanel.getViewPanel().getSeriesState().getLastDicomData();
        seriePanel = Config.mainPanel.getViewPanel().getSeriesState().getLastSeriePanel();
        if(dicomData.shouldBeIteratedInThread(ThumbsOrFramesMode.FramesMode)){
            Config.mainPanel.getTaskQueue().submit(this);
        } else {
            run();
        }
    }

    @Override
    public void run() {
        if( dicomData == null )
            return;
        if( seriePanel == null )
            return;
        seriePanel.reset();
        Config.mainPanel.getTabbedPane().setSelectedComponent(Config.mainPanel.getSeriesTab());
        FrameSetLoader loader = new FrameSetLoader(dicomData,seriePanel,0,false,true);
        loader.run();
    }

	@Override
	public void finish(XmlSetting setting) {
		
	}
    
    
	@Override
	public String stopGracefully() {
		return null;
	}
}

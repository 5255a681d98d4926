package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.ReaderFactory;
import pl.com.norsalix.exhibeon.XmlSetting;

/**
 * Plugin responsible for resetting tool state in ImageWindow
 * @see XmlSetting
 */
public class RunToolReset implements Plugin {


	/**
	 * Reset ToolListeners in ImagePanel
	 * @see XmlSetting
	 */
    
    @Override
    public void execute(XmlSetting xml) {
        String toolName = (xml.values.length>0)? xml.values[0] : "-";
        Config.mainPanel.getPresets().removeToolsListeners();
        ReaderFactory.createReaderDefault(toolName);
    }

	@Override
	public void undo(XmlSetting setting) {
		
	}
    
}

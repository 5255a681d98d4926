/*
 * Opens the main panel's calendar dialog, centred on screen; undo does nothing.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.utilities.GuiUtils;

public class ShowOptionsPanel implements Plugin{


	@Override
	public void execute(XmlSetting xmlSettings) {
		GuiUtils.centerWindow(Config.mainPanel.getCalendarDialog());
		Config.mainPanel.getCalendarDialog().setVisible(true);
	}

	@Override
	public void undo(XmlSetting xmlSettings) {	}
}

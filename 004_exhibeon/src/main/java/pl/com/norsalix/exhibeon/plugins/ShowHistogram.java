/*
 * Toggles the histogram chart of the selected image view. It first hides that panel's overlay.
 * When a chart and an image are present, it hands the image to the chart and flips the chart's
 * visibility; otherwise it may disable the triggering setting.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.HistogramChart;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;

public class ShowHistogram implements Plugin{

	@Override
	public void execute(XmlSetting xmlSettings) {
		toggleHistogram(xmlSettings);
	}

	@Override
	public void undo(XmlSetting xmlSettings) {

	}

	/**
	 * Shows/hides histogram for current view
	 * @param xmlSettings XmlSettings instance
	 */
	private void toggleHistogram(XmlSetting xmlSettings){

		ImagePanel2 currentPanel = Config.mainPanel.getPresets().getSelectedView();
		// remove the applied overlay from the screen
		currentPanel.overlay.setVisible(false);
		HistogramChart hChart = currentPanel.getHistogramChart();

		// With the guard flag at zero, a missing chart or image disables the setting and returns
		// before the chart is touched.
		if(About.guardFlag == 0 && (hChart == null || currentPanel.getImagePlus() == null)){
			xmlSettings.setEnabled(false);
			return;
		}
		hChart.setImage(currentPanel.getImagePlus());
		hChart.setVisible(hChart.isVisible() ? false: true);
		hChart.repaint();
	}

}

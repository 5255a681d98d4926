package pl.com.norsalix.exhibeon.gui;

import java.util.TimerTask;

import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;

/**
 * A single click on a table row, taken when no double click followed: shows the thumbnails of its data.
 */
class ClickTask extends TimerTask {
	private final DicomTablePanel panel;
	private final DicomData data;

	ClickTask(DicomTablePanel panel, DicomData data) {
		this.panel = panel;
		this.data = data;
	}

	@Override
	public void run() {
		if (!panel.framesRequested) panel.loadData(data, ThumbsOrFramesMode.ThumbsMode);
	}
}

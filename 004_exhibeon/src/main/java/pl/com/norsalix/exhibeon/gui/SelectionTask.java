package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.med.pacsData.DicomData;

/**
 * A row became selected (keys or mouse): like a single click, its thumbnails are shown unless frames are asked for.
 */
class SelectionTask extends ClickTask {
	SelectionTask(DicomTablePanel panel, DicomData data) {
		super(panel, data);
	}
}

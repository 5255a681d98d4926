/*
 * Table panel for study search results. After the inherited showData fills the table, it passes
 * the first row, or null when the table is empty, to its parent panel along with the patient.
 */
package pl.com.norsalix.exhibeon.gui;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

public class ImageDataPanel extends DicomTablePanel {
	public ImageDataPanel() {
		dataModel = new StudySearchTableModel();
		initTable();
	}

	public static Logger log4 = Logger.getLogger(ImageDataPanel.class.getName());

	@Override
	public void showData(DicomData data, PatternPatient patient) {
		DicomData imageData = null;
		super.showData(data, patient);
		if(!dataModel.rows.isEmpty()){
			imageData = dataModel.rows.get(0);
		}
		getParentPanel().showData(imageData, patient);
	}
}

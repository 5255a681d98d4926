/*
 * Runs a MammographyLayoutTask on the calling thread for the first setting value, which is
 * required, passing the DICOM data of the selected cell's image set when there is one.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.MammographyLayoutTask;
import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class SetLayoutHp implements Plugin {

    @Override
    public void execute(XmlSetting parameters) {

        DicomData studyData = null;
        CineGridPanel grid = Config.mainPanel.getPresets().getSelectedCell();
        // Each link from cell to data is checked, so the task receives null rather than the call
        // failing when there is no cell, image set or data.
        if (grid != null && grid.getImageSet() != null && grid.getImageSet().getDicomData() != null) {
            studyData = Config.mainPanel.getPresets().getSelectedCell().getImageSet().getDicomData();
        }
        ((StoppableRunnable) new MammographyLayoutTask(parameters.values[0], studyData)).run();

    }

    @Override
    public void undo(XmlSetting parameters) {

    }
}

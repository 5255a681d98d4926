package pl.com.norsalix.exhibeon.gui;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

public class SeriesPanel extends DicomTablePanel
{
	public static Logger log2=Logger.getLogger(SeriesPanel.class.getName());
	public SeriesPanel()
	{
		dataModel=new PatientTableModel();
		initTable();
	}
	/**
	 * Shows the given data and passes its first entry to the parent panel.
	 * @param rawData data to be shown
	 * @param filter patient filter
	 */
	@Override
	public void showData(DicomData rawData, PatternPatient filter)
	{
		boolean debugging=AbstractRowTableModel.debugMode;
		super.showData(rawData,filter);
		DicomData data;
		if(debugging||dataModel.rows.isEmpty())
		{
			data=(null);
		}
		else
		{
			data=(DicomData)(dataModel.rows.get(0));
		}
		getParentPanel().showData(data, filter);
	}
}

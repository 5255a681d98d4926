/*
 * Series variant that builds its instances as UniqueKeyInstance objects and counts itself valid
 * only when its inherited modality is absent from the ignored-modality list that DicomTagReader
 * supplies.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Serie;
import pl.com.norsalix.med.pacsData.Study;

public class FilteredSeries extends Serie
{
	public static Logger log = Logger.getLogger( FilteredSeries.class.getName() ) ;

	public FilteredSeries(Study study, DatasetReader seriesLevel)
	{
		super(study, seriesLevel);
	}

	public Instance createInstance(DatasetReader datasetReader)
	{
		return new UniqueKeyInstance(this, datasetReader);
	}

	public boolean isValid()
	{
		return ! DicomTagReader.getIgnoredModalitiesType().getIgnoredModality().contains(modality) ;
	}
}

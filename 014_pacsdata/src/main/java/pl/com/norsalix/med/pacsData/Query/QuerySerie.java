/*
 * Series node of a PACS query tree; the instances added under it are created as QueryInstance.
 */
package pl.com.norsalix.med.pacsData.Query;

import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Serie;
import pl.com.norsalix.med.pacsData.Study;

/** Series found on a PACS; series of ignored modalities are left out. */
public class QuerySerie extends Serie {
	public QuerySerie(Study study, DatasetReader reader) {
		super(study, reader);
	}

	public Instance createInstance(DatasetReader reader) {
		return new QueryInstance(this, reader);
	}

	public boolean isValid() {
		// Rejected when its modality is among the configured ignored modalities; Study.addChild
		// then leaves the series out.
		return !DicomTagReader.getIgnoredModalitiesType().getIgnoredModality().contains(modality);
	}
}

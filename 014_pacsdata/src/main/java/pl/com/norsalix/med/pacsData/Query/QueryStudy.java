package pl.com.norsalix.med.pacsData.Query;

import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.pacsData.Patient;
import pl.com.norsalix.med.pacsData.Serie;
import pl.com.norsalix.med.pacsData.Study;

/** Study found on a PACS: its files come by retrieval. */
public class QueryStudy extends Study {
	public QueryStudy(Patient patient, DatasetReader reader) {
		super(patient, reader);
	}

	public Serie createSerie(DatasetReader reader) {
		return new QuerySerie(this, reader);
	}
}

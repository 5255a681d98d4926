/*
 * Patient node of a PACS query tree: each study added under it is created as a QueryStudy, so the
 * tree below stays made of query nodes.
 */
package pl.com.norsalix.med.pacsData.Query;

import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.pacsData.Patient;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.Study;

/** Patient found on a PACS. */
public class QueryPatient extends Patient {
	public QueryPatient(Source source, DatasetReader reader) {
		super(source, reader);
	}

	public Study createStudy(DatasetReader reader) {
		return new QueryStudy(this, reader);
	}
}

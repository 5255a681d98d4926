package pl.com.norsalix.med.pacsData.Query;

import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Serie;

/** Instance found on a PACS; its file path is known once it has been retrieved. */
public class QueryInstance extends Instance {
	public QueryInstance(Serie serie, DatasetReader reader) {
		super(serie, reader);
	}

	public boolean isValid() {
		return true;
	}
}

package pl.com.norsalix.exhibeon;

import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.pacsData.Patient;
import pl.com.norsalix.med.pacsData.Serie;
import pl.com.norsalix.med.pacsData.Study;

/**
 * A study of local data: its series hold the files of a DICOMDIR (by Referenced File ID) or files read directly.
 */
public class ExhibitStudy extends Study {

	public ExhibitStudy(Patient patient, DatasetReader reader) {
		super(patient, reader);
	}

	@Override
	public Serie createSerie(DatasetReader reader) {
		return getParentSource() instanceof DicomDirFileSource ? new SerieWithInstances(this, reader) : new FilteredSeries(this, reader);
	}
}

/*
 * Specializes the patient record so that the studies it creates are ExhibitStudy objects, and
 * reports every patient as valid.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.pacsData.Patient;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.Study;

public class ExhibitPatient extends Patient {


	public static Logger log = Logger.getLogger(ExhibitPatient.class.getName());
	public ExhibitPatient(Source source, DatasetReader specificInfo) {
		super(source, specificInfo);
	}

	
	/**
	 * Called with the same reader type the constructor takes.
	 */
	public Study createStudy(DatasetReader specificInfo) {
		return new ExhibitStudy(this, specificInfo);
	}

	public boolean isValid() {
		return true;
	}

}

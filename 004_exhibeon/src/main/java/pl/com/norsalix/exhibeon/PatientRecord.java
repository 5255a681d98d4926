/*
 * Patient subclass for this application. createStudy delegates to newStudy, which ties each new
 * ExhibitStudy to this patient. Any record is reported as valid, whatever its data.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.pacsData.Patient;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.Study;

/**
 * Patient whose studies are created as {@link ExhibitStudy} instances.
 */
public class PatientRecord extends Patient {
    
    public static Logger log = Logger.getLogger(PatientRecord.class.getName());
    
    public PatientRecord(Source source, DatasetReader datasetReader) {
        super(source, datasetReader);
    }
    
    public ExhibitStudy newStudy(DatasetReader reader) {
        return new ExhibitStudy(this, reader);
    }
    
    public boolean isValid() {
        // always return true
        return true;
    }

    /**
     * Lets Patient code that asks for a generic Study receive an ExhibitStudy.
     */
    public Study createStudy(DatasetReader reader) {
        return newStudy(reader);
    }
}

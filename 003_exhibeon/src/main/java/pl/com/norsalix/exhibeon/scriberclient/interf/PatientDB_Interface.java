/*
 * Read view of a patient record: identity, sex, age and PESEL fields, plus its studies in a
 * string-keyed map.
 */
package pl.com.norsalix.exhibeon.scriberclient.interf;

import java.util.HashMap;

public interface PatientDB_Interface {
	
	public String getPatAge();
	public String getPatId();
	public String getPatLastName();
	public String getPatNames();
	public String getPatPESEL();
	public String getPatSex();
	public HashMap<String, StudyDB_Interface> getStudies();
	
}

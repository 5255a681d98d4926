/*
 * Looks up one patient record by id, last name and given names.
 */
package pl.com.norsalix.exhibeon.scriberclient.interf;

public interface DescriptionSource {
	
	public PatientDB_Interface getPatientDB(String patientId, String patientLastName, String patientNames);
}

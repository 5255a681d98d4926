/*
 * Read view of one study, linking to its patient and its description, with date, ids, number, type
 * and description status.
 */
package pl.com.norsalix.exhibeon.scriberclient.interf;

public interface StudyDB_Interface {

	public DescriptionDB_Interface getStudyDescriptionDB ();
	public PatientDB_Interface getPatient();
	/**
	 * Redeclaring toString adds no duty, since every implementing object inherits one from Object.
	 */
	public String toString();
	public String getDescriptionStatus();
	public String getStudyDate();
	public String getStudyId();
	public String getStudyNr();
	public String getStudyType();
	public String getStuInsUid();
	
}

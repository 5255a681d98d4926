/*
 * Read view of one study description: content, type, access flags, physician id and its study.
 */
package pl.com.norsalix.exhibeon.scriberclient.interf;

public interface DescriptionDB_Interface {
	
	public String getDescrContent();
	public int getDescrType();
	public String getDescrTypeDecoded();
	public boolean isEditable();
	public String getPhysicianId();
	public boolean isReadable();
	public StudyDB_Interface getStudy();
}

/*
 * Callback a copier uses to report each file it has copied.
 */
package pl.com.norsalix.med.importer;

public interface CopyProgresObserver {

	void oneFileWascopied();

}

/*
 * Thread subclass whose constructor only increments a shared static instance counter.
 */
package pl.com.norsalix.med.importer;

public class CopyThread extends Thread {

	/**
	 * Static, so it counts constructions across all instances and is never reset.
	 */
	private static int instCount = 0;
	
	public CopyThread() {
		instCount++;
	}

}

/*
 * Contract for objects that report a time step and take a time jump.
 */
package pl.com.norsalix.exhibeon.tools;

public interface TimeListener {
	long getTimeStep();

	void updateTime(long jump);
	
}

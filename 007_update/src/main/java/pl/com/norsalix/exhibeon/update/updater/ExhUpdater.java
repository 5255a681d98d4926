/*
 * Contract for one update step; execute returns true on success.
 */
package pl.com.norsalix.exhibeon.update.updater;

import java.io.IOException;

public interface ExhUpdater {
	public boolean execute() throws IOException, InterruptedException;
}

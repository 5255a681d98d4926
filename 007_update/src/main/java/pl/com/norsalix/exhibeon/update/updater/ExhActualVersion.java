/*
 * Terminal updater step for when no update is needed: it only logs that fact at info level and
 * reports success.
 */
package pl.com.norsalix.exhibeon.update.updater;

import java.io.IOException;

import org.apache.log4j.Logger;

public class ExhActualVersion extends ExhAbstractUpdater {

	private static final Logger LOGGER = Logger.getLogger(ExhActualVersion.class.getName());
	
	@Override
	public boolean executeTemplate() throws IOException,
			InterruptedException {
		
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Update not need ...");
		}
		
		return true;
	}

	
	
}

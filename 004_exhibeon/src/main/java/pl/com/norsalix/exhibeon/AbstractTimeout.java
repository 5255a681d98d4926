/*
 * Gives subclasses a timeout field, 60000 ms by default, that callers read through getTimeout.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;

public abstract class AbstractTimeout {

	private static Logger LOG = Logger.getLogger(AbstractTimeout.class.getName());
	
	protected long timeoutMillis = 60000;

	public long getTimeout() {
		return timeoutMillis;
	}

}

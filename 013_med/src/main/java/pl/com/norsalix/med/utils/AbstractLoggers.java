package pl.com.norsalix.med.utils;

import org.apache.log4j.Logger;

/**
 * Shared log4j loggers.
 */
public abstract class AbstractLoggers {
	/** Timing and performance messages. */
	public static final Logger perfLogger = Logger.getLogger("perfLogger");
}

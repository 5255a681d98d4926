package pl.com.norsalix.exhibeon.utilities;

import org.apache.log4j.Logger;

/**
 * Logger of the configuration loaders, over log4j, with an internal level below debug (log4j TRACE) that is switched
 * on for all of them by the AppLogger category itself once logging is configured.
 */
public class AppLogger {
	private static volatile boolean internal;
	private final Logger logger;

	private AppLogger(Logger logger) {
		this.logger = logger;
	}

	public static AppLogger getLogger(Class<?> c) {
		return new AppLogger(Logger.getLogger(c.getName()));
	}

	/** reads the internal switch from the configured log4j levels */
	public static void initialize() {
		internal = Logger.getLogger(AppLogger.class.getName()).isTraceEnabled();
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	public boolean isInternalEnabled() {
		return internal && logger.isTraceEnabled();
	}

	public void debug(String msg) {
		logger.debug(msg);
	}

	public void info(String msg) {
		logger.info(msg);
	}

	public void error(String msg) {
		logger.error(msg);
	}

	public void nfo_internal(String msg) {
		logger.trace(msg);
	}
}

package pl.com.norsalix.exhibeon;

import java.util.Arrays;

import org.apache.log4j.Logger;

/** The session log: records how this run of the viewer was started. */
public class LogProvider {
	private static final Logger log = Logger.getLogger(LogProvider.class.getName());

	public static void init(String[] args) {
		log.info("session of " + System.getProperty("user.name") + ", arguments " + Arrays.toString(args));
	}

	public static Logger getLogger() {
		return log;
	}
}

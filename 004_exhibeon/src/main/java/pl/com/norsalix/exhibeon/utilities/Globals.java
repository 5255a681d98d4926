package pl.com.norsalix.exhibeon.utilities;

import org.apache.log4j.Logger;

/** Logger shared by the small utilities. */
public class Globals {
	public static final Logger LOG = Logger.getLogger(Globals.class.getName());
}

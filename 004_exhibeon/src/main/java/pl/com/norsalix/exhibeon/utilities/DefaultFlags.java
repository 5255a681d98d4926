/*
 * Defines constants for the unset and set flag states and keeps the AppUtilities instance given to
 * its constructor.
 */
package pl.com.norsalix.exhibeon.utilities;

public class DefaultFlags {

	public static final int FLAG_NONE = 0;
	public static final int FLAG_SET = 1;
	final AppUtilities runtime;

	public DefaultFlags(final AppUtilities runtime1)
	{
		runtime = runtime1;
	}
}

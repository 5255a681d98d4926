/*
 * Timer job that asks the ErrorReporter to free memory and then requests garbage collection. It
 * logs the memory status only when ErrorReporter's logger has debug enabled.
 */
package pl.com.norsalix.exhibeon;

import java.util.TimerTask;

import pl.com.norsalix.med.utils.AbstractLoggers;

class GcTask extends TimerTask
{
	final ErrorReporter owner;

	GcTask( ErrorReporter errorreporter )
	{
		owner = errorreporter;
	}

	public void run()
	{
		owner.releaseMemory();
		System.gc();

		if( ErrorReporter.logger.isDebugEnabled() )
			AbstractLoggers.perfLogger.info( ErrorReporter.getMemoryStatus( owner ) );
	}
}

/*
 * Hides and then disposes a splash frame when run, printing rather than rethrowing any exception;
 * SplashScreen.close queues it on the event thread.
 */
package pl.com.norsalix.exhibeon;

class CloseFrameTask implements Runnable
{
	final SplashScreen frame;

	CloseFrameTask( SplashScreen frame )
	{ this.frame = frame; }

	@Override
	public void run()
	{
		try
		{
			frame.setVisible(false);
			frame.dispose();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

	}
}

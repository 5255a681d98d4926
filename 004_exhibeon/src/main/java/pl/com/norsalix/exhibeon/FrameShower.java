/*
 * Runnable that shows the given splash screen when run, printing the stack trace of any exception
 * instead of letting it escape.
 */
package pl.com.norsalix.exhibeon;

final class FrameShower implements Runnable
{
    final SplashScreen frame1;

    FrameShower(SplashScreen frame)
    {
        frame1 = frame;
    }

    public void run()
    {
        try
        {
            frame1.setVisible(true);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}

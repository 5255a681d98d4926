/*
 * Thread that records which thread executes its run method, so isOtherThread can tell whether the
 * caller is a different thread.
 */
package pl.com.norsalix.exhibeon;

/**
 * Provide target {@link Thread} runner details
 */
public class TrackedThread extends Thread
{

  private volatile Thread runner;

  /**
   * With flag 0, returns true when no runner is recorded or when the caller differs from it. A
   * nonzero flag compares the current thread with itself and returns false.
   */
  public boolean isOtherThread()
  {
    int flag = TranslationLoader.flag;
    Thread current = Thread.currentThread();
    Thread thread = current;
    if ( flag == 0 )
    {
      if ( thread == null )
      {
        return true;
      }
      thread = runner;
    }
    if ( flag == 0 )
    {
      if ( thread == null )
      {
        return true;
      }
      thread = runner;
    }
    return thread != current;
  }

  @Override
  public void run()
  {
    runner = Thread.currentThread();
    return;
  }

  public void clearRunner()
  {
    runner = null;
  }

}

/*
 * Runs a StoppableRunnable as a minimum-priority thread named after the target's toString.
 * Whatever the target throws is logged here instead of escaping the thread. Stop requests are
 * forwarded to the target.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class StoppableThread extends Thread implements StoppableRunnable {
  private static Logger log = Logger.getLogger(TaskRunner.class.getName());

  private StoppableRunnable target;

  public StoppableThread(StoppableRunnable thrdtarget) {
    super();
    this.target = (thrdtarget);
    this.setPriority(Thread.MIN_PRIORITY);
    // The target must be non-null, because its toString gives the thread name.
    this.setName(target.toString());
  }

  @Override
  public void run() {
    try {
      // Exceptions are logged with the extra detail from XmlSettings.describeThrowable, and the
      // thread then ends normally.
      target.run();
    } catch (Exception e) {
      log.error(encodedStrings[1] + target.toString() + encodedStrings[3] +
        e.toString() + encodedStrings[4]+XmlSettings.describeThrowable(e));
    } catch (OutOfMemoryError err) {
      log.error(encodedStrings[2] + target.toString() + encodedStrings[3] +
          err.toString()+"");
      ErrorReporter.report(target);
    } catch (Throwable th) {
      // Any other Error is logged as fatal and then passed to AppUtilities.logFatal.
      log.fatal(encodedStrings[0] + target.toString() + encodedStrings[3] +
            th.toString()+"");
    AppUtilities.logFatal(th);
    }
  }

  @Override
  public String stopGracefully() {
    // Delegates to the target and returns its answer, or null when there is no target.
    return target == null ? null : target.stopGracefully();
  }

  /**
   * XORs each character with a key chosen by its index modulo 5; for example, index 3 uses 113.
   * The result is interned.
   */
  private static String decodeString(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 62;
          break;
        case 1:
          key = 122;
          break;
        case 2:
          key = 36;
          break;
        case 3:
          key = 113;
          break;
        default:
          key = 105;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

/**
 * Log message parts used by run; in every branch, index 3 sits between the target name and the
 * error text.
 */
private static final String[] encodedStrings = new String[]{
    decodeString(""),
    decodeString(""),decodeString(""),
    decodeString(""),decodeString(""),
    };
}

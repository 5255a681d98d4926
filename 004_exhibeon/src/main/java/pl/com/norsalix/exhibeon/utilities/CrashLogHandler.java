/*
 * Handles uncaught exceptions by building a message from the thread name and the exception text,
 * then logging it. It reads ScreenCaptureUtils.toggleCount to choose a path. When the count is
 * zero and the error is an OutOfMemoryError, it logs memory status, prints the trace only under
 * debug logging, sends a notice at most once per ten seconds through the shared last tick time,
 * and stops. Every other case ends in a full log entry with the throwable attached.
 */
package pl.com.norsalix.exhibeon.utilities;

import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.ErrorReporter;

final class CrashLogHandler implements Thread.UncaughtExceptionHandler{

	/**
	 * Unmasked once at class load, and read only by index 0 to 4.
	 */
	private static final String[] strings;

	// Strings are stored masked and unmasked when the class is loaded
	static {
		strings = new String[] {
				decode(""), decode(""), decode(""),
				decode(""), decode("") };
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		// Read once, so every branch below sees the same value.
		int toggled = ScreenCaptureUtils.toggleCount;

		StringBuilder crashLogBuilder;

		crashLogBuilder = new StringBuilder();
		crashLogBuilder.append(thread.getName()+strings[1]+e.toString());
		// Starts as the out-of-memory test, then is reused to mean "print the stack trace".
		boolean printTrace = e instanceof OutOfMemoryError;
		// For example, a count of 0 with an IllegalStateException skips this block.
		if(toggled != 0 || printTrace){
			// out of memory: logged here, the throttled notice is sent and handling ends
			if (toggled == 0) {
				AppUtilities.LOG.error(strings[2] + ErrorReporter.getMemoryStatus(Config.getRootComponent())+strings[0]+crashLogBuilder.toString());
				printTrace = AppUtilities.LOG.isDebugEnabled();
			}
			if(printTrace) {
				e.printStackTrace();
			}

			// 1000*10 is 10000 ms; the stored time is reset after each notice.
			if (toggled == 0 && System.currentTimeMillis() > AppUtilities.getLastTickTime()+1000*10)
			{
				AppUtilities.errorLogger.error(strings[3]);
				AppUtilities.setLastTickTime(System.currentTimeMillis());
			}
			// A nonzero count falls through so the error is still logged below.
			if (toggled == 0) {
				return;
			}
		}

		AppUtilities.LOG.error(strings[4]+crashLogBuilder.toString()+"\n", e);
	}

	/**
	 * Each char is XORed with a key picked by position mod 5, and the result is interned; for
	 * example, index 7 gives 7%5=2 and key 61.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 47;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

}

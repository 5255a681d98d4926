/*
 * Writes log4j events to standard output: events at INFO or below are printed exactly as the
 * layout formats them, while higher levels are passed through LogDecoder.decode and then followed
 * by the decoded throwable lines.
 */
package pl.com.norsalix.exhibeon.utilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

import pl.com.norsalix.exhibeon.LogDecoder;

public class DecodeConsoleAppender extends AppenderSkeleton {

	private static final String prefix = decode("");
	
	@Override
	protected void append(LoggingEvent event) {
		// With no layout configured, only the prefix and this appender's name are printed, and the
		// event itself is dropped.
		if (layout == null) {
			System.out.println(prefix + name);
			return;
		}  
		String msg = layout.format(event);
		// Levels compare by their int values, so TRACE, DEBUG and INFO take this branch, while
		// WARN, ERROR and FATAL are decoded.
		if (event.getLevel().toInt() <= Level.INFO_INT) {
			System.out.print(msg);
		} else {
			String[] s = event.getThrowableStrRep();
			msg = LogDecoder.decode(msg, true, true);
			System.out.print(msg);
			System.out.print(LogDecoder.decodeLines(s));
		}
	}
	
	@Override
	public void close() {
		if (closed) return;
		this.closed = true;
	}

	@Override
	public boolean requiresLayout() {
		return true;
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String encoded) {
		// Each character is XORed with a key that depends on its index mod 5.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 17;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

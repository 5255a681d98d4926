/*
 * Formats every event with the layout, runs it through LogDecoder.decode with both flags true
 * whatever its level, and prints it to standard output; no throwable lines are printed.
 */
package pl.com.norsalix.exhibeon.utilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

import pl.com.norsalix.exhibeon.LogDecoder;

public class PerfConsoleAppender extends AppenderSkeleton {
	
	private static final String prefix = decode("");
	@Override
	protected void append(LoggingEvent event) {
		// Without a layout, only the prefix and the appender name are printed.
		if (layout == null) {
			System.out.println(prefix + name);
			return;
		}  
		String msg = layout.format(event);
		msg = LogDecoder.decode(msg, true, true);
		System.out.print(msg);
	}
	
	@Override
	public void close() {
		// Only marks the appender closed; System.out itself stays open.
		if (closed) return;
		this.closed = true;
	}

	@Override
	public boolean requiresLayout() {
		return true;
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 122;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 36;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

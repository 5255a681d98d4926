/*
 * Before the normal rolling-file handling, rewrites each event's message through LogDecoder.decode
 * with both flags false.
 */
package pl.com.norsalix.exhibeon.utilities;

import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.LoggingEvent;

import pl.com.norsalix.exhibeon.LogDecoder;

public class DecodeRollingFileAppender extends RollingFileAppender {
	
	@Override
	public void append(LoggingEvent event) {
		String msg = LogDecoder.decode(event.getMessage().toString(), false, false);
		// The rebuilt event keeps the original timestamp, level and throwable, so only the message
		// text differs.
		super.append(new LoggingEvent(event.fqnOfCategoryClass, Logger.getLogger(event.getLoggerName()), event.timeStamp, event.getLevel(), msg,
				event.getThrowableInformation() == null ? null : event.getThrowableInformation().getThrowable()));
	}
}

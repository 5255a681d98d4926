/*
 * Accepts every logging event, so any appender consulting this evaluator is triggered by each
 * event it receives.
 */
package pl.com.norsalix.exhibeon.utilities;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

public class Log4JEvaluator implements TriggeringEventEvaluator {

	@Override
	public boolean isTriggeringEvent(LoggingEvent inputEvent) {
		return true;
	}
}

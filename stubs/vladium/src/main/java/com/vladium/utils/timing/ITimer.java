// Stands in for com.vladium.utils.timing.ITimer: a stop watch; durations in milliseconds.
package com.vladium.utils.timing;

public interface ITimer {
	void start();

	void stop();

	/** milliseconds between the last start() and stop() */
	double getLastDuration();

	void reset();
}

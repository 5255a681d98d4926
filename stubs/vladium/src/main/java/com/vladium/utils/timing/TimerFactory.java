// Stands in for com.vladium.utils.timing.TimerFactory: timers over System.nanoTime().
package com.vladium.utils.timing;

public final class TimerFactory {
	private TimerFactory() {
	}

	public static ITimer newTimer() {
		return new ITimer() {
			private long start, stop;
			private int state; // 0 ready, 1 running, 2 stopped

			public void start() {
				if (state != 0) throw new IllegalStateException("not ready");
				state = 1;
				start = System.nanoTime();
			}

			public void stop() {
				stop = System.nanoTime();
				if (state != 1) throw new IllegalStateException("not started");
				state = 2;
			}

			public double getLastDuration() {
				if (state != 2) throw new IllegalStateException("not stopped");
				return (stop - start) / 1e6;
			}

			public void reset() {
				state = 0;
			}
		};
	}
}

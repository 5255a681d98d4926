/*
 * Runs a countdown on a thread that the constructor starts. When Config.flag is 0, start2 resets
 * elapsed and sets running. The loop then sleeps in step-sized chunks until elapsed reaches limit,
 * clears running and calls onTick once. While idle, it polls every step milliseconds until stopped
 * is set.
 */
package pl.com.norsalix.exhibeon.MPR;

public class PlaybackTimer implements Runnable {
	
	TickListener callback;
	
	int limit;
	int step = 250;
	int elapsed;
	boolean running = false;
	boolean stopped = false;

	public boolean isRunning() {
		return running;
	}

	public PlaybackTimer(TickListener callback, int limit) {
		super();
		this.callback = callback;
		// step is half of limit, raised to at least 10 when Config.flag is 0. For example, limit
		// 300 gives two 150 ms sleeps before the tick.
		step = limit/2;
		if (Config.flag == 0) {
			if (step < 10) {
				step = 10;
			}
		}
		this.limit = limit;
		
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		int flag = Config.flag;
		while (!stopped) {
			try {
				int delay = running ? 1 : 0;
				if (flag == 0) {
					if (running) {
						elapsed += step;
						try {
							Thread.sleep(step);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (elapsed < limit) {
							continue;
						}
						running = false;
						callback.onTick();
						continue;
					}
					delay = step;
				}
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
				if (flag != 0) {
					break;
				}
			}
		}
	}

	public void start2() {
		elapsed = 0;
		running = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

}

/*
 * Holds cine playback settings, keeping frame rate and inter-frame delay in step, because each
 * setter recomputes the other value. A new config starts at 30 fps and enabled.
 */
package pl.com.norsalix.exhibeon.tools;

import org.apache.log4j.Logger;

public class CineConfig {
	public static Logger logger;

	long delayBetweenFrames; // [ms]
	double fps; // [1/s]
	String loopMode = encodedStrings;
	public boolean enabled = true;

	private static final String encodedStrings;
	static {
		char [] charArray = "".toCharArray();
		int i = 0;
		int length = charArray.length;
		char c;
		while (length > i) {
			switch (i % 5) {
				case 0: c = '\u0015'; break;
				case 1: c = 'b'; break;
				case 2: c = '8'; break;
				case 3: c = 'G'; break;
				default: c = '7'; break;
			}
			charArray[i] = (char) (charArray[i] ^ c);
			i++;
		}
		encodedStrings = new String(charArray).intern();
	}

	public CineConfig() {
		setFps(30.0);
	}

	public CineConfig(double fps) {
		setFps(fps);
	}

	/**
	 * Delay in ms is 1000/fps rounded, so 30 fps gives 33; zero fps becomes 0.00001, giving
	 * 100000000 ms; while ToolsListener.disabled is set it returns 0.
	 */
	public long fpsToDelay(double fps) {
		if (ToolsListener.disabled) return Math.round(fps * 0.0);
		return Math.round(1.0 / (fps == 0.0 ? 0.00001 : fps) * 1000.0);
	}

	public double delayToFps(long delay) {
		if (ToolsListener.disabled) return Long.signum(delay);
		// Integer division truncates before rounding, so 33 ms gives 1000/33 = 30; a non-positive
		// delay counts as 1 ms, giving 1000; while disabled, the sign of delay is returned.
		return (int) Math.round(1000 / (delay > 0 ? delay : 1));
	}

	public long getDelayBetweenFrames() {
		return delayBetweenFrames;
	}

	public void setDelayBetweenFrames(long delayBetweenFrames) {
		this.delayBetweenFrames = delayBetweenFrames;
		this.fps = delayToFps(delayBetweenFrames);
	}

	public double getFps() {
		return fps;
	}

	public void setFps(double fps) {
		this.fps = fps;
		this.delayBetweenFrames = fpsToDelay(fps);
	}

	public String getLoopMode() {
		return loopMode;
	}

	public void setLoopMode(String loopMode) {
		this.loopMode = loopMode;
	}

	static {
		logger = Logger.getLogger(CineConfig.class.getName());
	}
}

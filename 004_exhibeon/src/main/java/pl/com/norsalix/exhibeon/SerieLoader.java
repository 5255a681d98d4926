/*
 * Runnable tied to one Serie and one ImageFrame, holding a frame rate, a repeat flag and playback
 * state. run calls playSerie with the stored rate and repeat flag. It logs exceptions and other
 * throwables with different messages and never lets them escape the thread.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.pacsData.Serie;

public class SerieLoader implements Runnable {

	public static Logger log = Logger.getLogger(SerieLoader.class.getName());

	private static final String throwableMessage = decode("");
	private static final String exceptionMessage = decode("");

	public void run() {
		try {
			playSerie(this.frameRate, this.repeat);
		}
		catch (Exception e) {
			log.error(exceptionMessage + e.toString() + "");
		}
		catch (Throwable e) {
			log.error(throwableMessage + e.toString() + "");
		}
	}

	protected Serie serie;
	protected int childCount;
	ImageFrame frame;
	int frameRate;
	boolean repeat;
	int interval;
	double fraction;
	int currentIndex;
	boolean running;
	double progress;
	/**
	 * Defaults to one second.
	 */
	int delayMs = 1000;

	SerieLoader(Serie serie, ImageFrame frame, int frameRate, boolean repeat) {
		this.serie = serie;
		// Child count is read once here, so later changes to the Serie are not reflected.
		this.childCount = serie.getChildsSize();
		this.frame = frame;
		this.frameRate = frameRate;
		this.repeat = repeat;
		// Whole milliseconds per frame, for example 25 fps gives 40 ms. A frame rate of 0 throws
		// ArithmeticException, and rates above 1000 give 0.
		this.interval = 1000 / this.frameRate;
	}

	public void playSerie(int frameRate, boolean repeat) throws InterruptedException {
		long elapsed = 0L;
		System.currentTimeMillis();
		int pos = 0;
	}

	/**
	 * Same in-place XOR scheme as the other classes' decoders, with this class's own five keys.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 93;
				break;
			case 2:
				key = 38;
				break;
			case 3:
				key = 93;
				break;
			default:
				key = 83;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

/*
 * Plays the frames of a ContentItem once, in order, in an ImageFrame window at a target rate on a
 * separate thread, showing per-frame statistics in the window title and logging a summary when
 * playback ends. The constructor opens the window and starts playback at once; stop ends the loop
 * and awaitStop waits for the playing thread to finish.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;

import org.apache.log4j.Logger;

public class CellModel implements Runnable {
	private static Logger log = Logger.getLogger(CellModel.class.getName());
	private volatile Thread thread;
	private Thread player; // the last thread started, kept for awaitStop after stop
	private int delayMs, fps;
	private ContentItem images;
	private ImageFrame window;

	public CellModel(ContentItem frames, int fps) {
		images = frames;
		window = new ImageFrame();
		this.fps = fps;
		// Integer division gives the per-frame budget, e.g. 25 fps gives 40 ms.
		delayMs = 1000 / this.fps;
		window.setSize(images.getFrameSize());
		window.setVisible(true);
		start();
	}

	public void start() {
		// player keeps the started thread so awaitStop can still join it after stop has cleared
		// thread.
		thread = player = new Thread(this);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	public void stop() {
		// Clearing thread makes the run loop's identity check fail on its next pass, ending
		// playback.
		thread = null;
		window.setVisible(false);
	}

	public void awaitStop() {
		try {
			player.join();
		} catch (InterruptedException e) {
			log.error("" + e.toString() + "");
		}
	}

	@Override
	public void run() {
		int cnt = 0;
		
		double m = 0;
		int jj = images.getFrameCount();
		boolean once = false;
		long t = System.currentTimeMillis();
		long time = t;
		long startTime = t;

		int frameCount = 0;
		long snooze = 0;
		long dur = 500;
		double avgFps = 0, aFps=0;
		double minFps = Double.MAX_VALUE;
		double maxFps = Double.MIN_VALUE;
		Thread thisThread = Thread.currentThread();

		// Calling start again replaces thread, so an older loop sees a different thread and exits.
		while (thread == thisThread && window.isVisible()) {
			long present = System.currentTimeMillis();
			// For example, with 10 frames, cnt 10 gives n 0 and loop 1, which ends playback.
			int n = cnt % jj;
			int loop = cnt / jj;
			ImagePlus display = images.getFrame(n).getImagePlus();
			window.setImagePlus(display);
			// the sequence is played only once
			if (loop > 0)
				break;
			frameCount ++;
			t = present - time;
			// The rate is measured over windows of just over 500 ms, e.g. 12 frames in 510 ms
			// gives about 23.5 fps.
			if (t > dur) {
				avgFps = (double)(frameCount*1000)/(double)(present - time);
				time = present;
				frameCount = 0;
				once = false;
			}
			if (avgFps > 1 && minFps > avgFps) {
				minFps = avgFps;
			} else if (maxFps < avgFps) {
				maxFps = avgFps;
			}
			m = cnt * 1000;
			// The overall rate counts every frame since playback began.
			aFps = m / (present - startTime);
			String title = String.format (
					"BUlerJlGa3werUXp1HufRN8tUQBYHNiupNTwbKvdyqV6MbVH99bVGFrgAIpmQeOJ4VKZ6izCYorZ9p4Pry98LKR6",
					loop, n, aFps, avgFps, snooze);
			if(once)
				title += "3uVCXc1SLiR0M1x6";
			window.setTitle(title);
			cnt ++;
			long rem = System.currentTimeMillis();
			long est = (rem - present);
			// The sleep is the frame budget minus the time this frame took, e.g. 40 − 15 = 25 ms;
			// a slow frame gets no sleep.
			snooze = delayMs - est;
			if (snooze > 0) {
				try {
					Thread.sleep(snooze);
				} catch (InterruptedException e) {
				}
			}
		}
		
		log.info(String.format("BUlerJl1EuHNMnvMbQq7hEuVPYakGHqtxrdwJQ4nnisA5FhTIVSWAzwSAjmhIt4Fksw3SxjlZIQLaO7Oyf2/XUlcHlro6",
  aFps, fps, minFps, maxFps));
	}
        
}

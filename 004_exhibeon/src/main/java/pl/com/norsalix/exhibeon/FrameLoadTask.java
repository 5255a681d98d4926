package pl.com.norsalix.exhibeon;

import java.util.concurrent.CountDownLatch;

/**
 * Loads the frames of a ContentItem in the background; the latch counts the instances that joined and is
 * released in full when loading ends.
 */
public class FrameLoadTask implements Runnable {
	private final ContentItem frames;
	private final CountDownLatch latch;

	public FrameLoadTask(ContentItem frames, CountDownLatch latch) {
		this.frames = frames;
		this.latch = latch;
	}

	@Override
	public void run() {
		try {
			frames.load(new InstanceAddListener(frames, latch));
		} finally {
			while (latch.getCount() > 0) latch.countDown();
		}
	}
}

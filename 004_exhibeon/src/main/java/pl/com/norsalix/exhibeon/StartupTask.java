package pl.com.norsalix.exhibeon;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/** Work done once the main window is up: registers the image codecs and logs the memory available. */
public class StartupTask extends Thread {
	private static final Logger log = Logger.getLogger(StartupTask.class.getName());

	public StartupTask() {
		setDaemon(true);
		setPriority(MIN_PRIORITY);
		start();
	}

	@Override
	public void run() {
		ImageIO.scanForPlugins();
		Runtime r = Runtime.getRuntime();
		log.info("memory: " + r.totalMemory() / 1048576 + " MB of " + r.maxMemory() / 1048576 + " MB");
	}
}

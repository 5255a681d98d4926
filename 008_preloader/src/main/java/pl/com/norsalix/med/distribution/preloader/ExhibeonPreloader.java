/*
 * Receives download progress callbacks and routes each one through drawProgress, which logs and
 * drives the shared splash frame. The constructor first points log4j at a rolling file under the
 * user's home directory, then draws 0 so the frame appears before any callback arrives.
 * Percentages from 0 to 98 update the bar and show the frame. Anything else closes and disposes
 * the frame: 99, 100, negative values, or a failed download.
 */
package pl.com.norsalix.med.distribution.preloader;

import java.io.IOException;
import java.net.URL;

import javax.jnlp.DownloadServiceListener;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class ExhibeonPreloader implements DownloadServiceListener {
	
	private static final Logger LOGGER = Logger.getLogger(ExhibeonPreloader.class.getName());

	/**
	 * Comes from getInstance, so every preloader and any other caller work with one window.
	 */
	PreloaderFrame frame = PreloaderFrame.getInstance();

	public ExhibeonPreloader() {
		// set up appender to log file
        String USER_HOME = System.getProperty("user.home");
        try {
        	BasicConfigurator.configure(new RollingFileAppender(new PatternLayout("%d{yyyy.MM.dd HH:mm:ss.SSS} [%p] %t (%c{1}:%L) - %m%n"), USER_HOME + "/Exhibeon/start.log"));
        } catch (IOException e) {
			e.printStackTrace();
		}

		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("Making preloader Object");
		}

		drawProgress(0);
	}

	@Override
	public void downloadFailed(URL url, String version) {
		// A failure passes 100, which closes the frame instead of leaving it at its last
		// percentage.
		drawProgress(100);
	}

	@Override
	public void progress(URL url, String version, long readSoFar, long total, int overallPercent) {
		drawProgress(overallPercent);
	}

	@Override
	public void upgradingArchive(URL url, String version, int patchPercent, int overallPercent) {
		drawProgress(overallPercent);
	}

	@Override
	public void validating(URL url, String version, long entry, long total, int overallPercent) {
		drawProgress(overallPercent);
	}

	void drawProgress(int overallPercent) {
		if(LOGGER.isInfoEnabled()) {
			// Only multiples of ten are logged: 30 logs and 31 does not.
			if(overallPercent % 10 == 0) {
				LOGGER.info("Drawing progress: " + overallPercent + "%");
			}
		}

		// the frame is shown for 0-98 and closed for anything else
		if (overallPercent >= 0 && overallPercent < 99) {
			frame.reportProgress(overallPercent);
			// The percentage is set on the calling thread, while the visibility change is queued
			// on the event dispatch thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					frame.setVisible(true);
				}
			});
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					frame.setVisible(false);
					frame.dispose();
				}
			});
		}
	}

}

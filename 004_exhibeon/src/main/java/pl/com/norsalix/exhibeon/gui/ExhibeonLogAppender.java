/*
 * Forwards progress updates and resets to the base controller only once Config holds a main panel.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import org.apache.log4j.Logger;


public class ExhibeonLogAppender extends ProgressBarController {
	public static Logger logger = Logger.getLogger(ExhibeonLogAppender.class
			.getName());

	@Override
	public void onMessage(int progress, String message) {
		// Until a main panel exists, messages are silently dropped.
		if (Config.mainPanel == null) {
			return;

		}

		// The bar is fetched on each call, so the current main panel's bar is used.
		progressBar = Config.mainPanel.getProgressBar();
		super.onMessage(progress, message);
	}

	@Override
	public void reset(String message) {
		if (Config.mainPanel == null) {
			return;

		}

		progressBar = Config.mainPanel.getProgressBar();
		super.reset(message);
	}

}

package pl.com.norsalix.exhibeon.gui;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.MainApplication;

public class ExhibeonLogAppender extends ProgressBarController {
	public static Logger logger = Logger.getLogger(ExhibeonLogAppender.class
			.getName());

	@Override
	public void onMessage(int progress, String message) {
		if (MainApplication.mainPanel == null) {
			return;

		}

		progressBar = MainApplication.mainPanel.getProgressBar();
		super.onMessage(progress, message);
	}

	@Override
	public void reset(String message) {
		if (MainApplication.mainPanel == null) {
			return;

		}

		progressBar = MainApplication.mainPanel.getProgressBar();
		super.reset(message);
	}

}

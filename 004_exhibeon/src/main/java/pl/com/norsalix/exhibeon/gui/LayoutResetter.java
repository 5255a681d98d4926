package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;

/** Gives the split panes of the main panel their default sizes again. */
class LayoutResetter implements Runnable {
	public void run() {
		if (Config.mainPanel != null) Config.mainPanel.resetSplitWeights();
	}
}

/*
 * A timer task that reloads the given ScuHandler, but only when hasChanged reports a change.
 */
package pl.com.norsalix.exhibeon;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
	final ScuHandler viewer;

	RefreshTask(ScuHandler interactor) {
		this.viewer = interactor;
	}

	@Override
	public void run() {
		if (viewer.hasChanged())
			ScuHandler.reload(viewer);
	}
}

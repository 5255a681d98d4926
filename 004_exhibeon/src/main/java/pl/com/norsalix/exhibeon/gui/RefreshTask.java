/*
 * Runnable that calls ProgressBarController.refreshOf on the controller it was built with, so the
 * refresh can be handed to anything that runs a Runnable.
 */
package pl.com.norsalix.exhibeon.gui;

class RefreshTask implements Runnable { 
	final ProgressBarController controller;
	
	RefreshTask(ProgressBarController progressBarController) {
		controller = progressBarController;
	}

	@Override
	public void run() { 
		ProgressBarController.refreshOf(controller); 
	} 
}

/*
 * A timer task that, each time it fires, calls ShadowLabel.runStartHold with the label given at
 * construction.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.TimerTask;

class RefreshTask2 extends TimerTask{
	final ShadowLabel label;
	RefreshTask2(ShadowLabel shadowlabel){super();this.label=shadowlabel;}

	@Override
	public void run() {
		ShadowLabel.runStartHold(label);		
	}
}

/*
 * Runnable that captures a Config, an MprVolume, an index and a point, then passes them unchanged
 * to Config.updateSlice when run.
 */
package pl.com.norsalix.exhibeon.MPR;

import pl.com.norsalix.med.utils.coords.Point3DDouble;

class SliceUpdateTask implements Runnable {

	final MprVolume view;
	final int index;
	final Point3DDouble point;
	final Config owner;

	SliceUpdateTask(Config config, MprVolume mprview, int index, Point3DDouble point) {
		this.owner = config;
		this.view = mprview;
		this.index = index;
		this.point = point;
	}

	@Override
	public void run() {
		Config.updateSlice(owner, view, index, point);

	}
}

package pl.com.norsalix.exhibeon.MPR;

import java.awt.Point;

import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.ImageViewport;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;

/** One cell of the MPR panel: shows the slice its controller renders and carries the probe. */
public class MprView extends ImagePanel2 {
	private volatile boolean rendered;

	public MprView(int number, int width, int height, CineGridPanel grid) {
		super(number, width, height, grid);
	}

	public FrameImage getDisplayedFrame() {
		return getFrameImage();
	}

	public boolean isRendered() {
		return rendered;
	}

	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}

	public ImageViewport getMapper() {
		return getViewport();
	}

	public Point getViewCenter() {
		return new Point(getWidth() / 2, getHeight() / 2);
	}

	/** patient coordinates (mm) of the shown pixel under the screen point */
	public double[] toPatientLocation(Point p) {
		Point px = getMapper().toRoundedPoint(p);
		return getDisplayedFrame().getPatientPixelLocation(px.x, px.y);
	}
}

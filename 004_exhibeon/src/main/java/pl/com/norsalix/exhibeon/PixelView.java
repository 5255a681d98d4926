package pl.com.norsalix.exhibeon;

import ij.ImagePlus;

import java.awt.Container;
import java.awt.Point;

import pl.com.norsalix.exhibeon.gui.ImagePanel2;

/**
 * Probe showing both the stored pixel value and the modality value (rescaled or through the VOI LUT) under its handle.
 */
public class PixelView extends PixelProbe {
	public PixelView(int x1, int y1, int x2, int y2, ImageViewport context) {
		super(x1, y1, x2, y2, context);
	}

	@Override
	public void setHovered(boolean hovered) {
		Container page = getParent();
		if (page == null || !(page.getParent() instanceof ImagePanel2))
			return;
		ImagePlus ip = ((ImagePanel2) page.getParent()).getImagePlus();
		if (ip == null)
			return;
		Point p = context.toPixelPoint(handles.get(1).getPosition());
		int raw = ip.ip.getPixelRowValue(p.x, p.y);
		label.setLines(new String[] { raw + " / " + PixelValueConverter.toModalityValue(raw, ip), p.x + ", " + p.y });
	}
}

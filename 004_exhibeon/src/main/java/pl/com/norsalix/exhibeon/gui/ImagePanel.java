/*
 * Panel that draws a FrameImage's thumbnail inside a one-pixel margin, keeping the aspect ratio
 * and centering it when both heights are positive; otherwise it stretches the thumbnail from the
 * corner.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

import pl.com.norsalix.exhibeon.FrameImage;

class ImagePanel extends JPanel {
	private static final long serialVersionUID = 5496375570005773824L;
	final FrameImage source;
	final ThumbnailGridPanel host;
	
	ImagePanel(ThumbnailGridPanel thumbnails, FrameImage image){
		super();
		host = thumbnails;
		source = image;
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (source == null)
			return;
		Image thumb = source.getThumbnail();
		if (thumb == null)
			return;
		int widthOffset = getWidth() - 2;
		int heightOffset = getHeight() - 2;
		int x = 0;
		int y = 0;
		int panelWidth = getWidth();
		int panelHeight = getHeight();
		int width = thumb.getWidth(null);
		int height = thumb.getHeight(null);
		// keep the aspect ratio and center the thumbnail when sizes are known
		if (height > 0 && panelHeight > 0) {
			double verticalRatio = width / (double) height;
			if (verticalRatio >= 1) {
				// For a 100x50 panel and a 200x100 thumbnail: the ratio is 2, widthOffset is 98,
				// heightOffset is round(49)-2=47, x=(100-98)/2+1=2 and y=(50-47)/2+1=2.
				heightOffset = (int) Math.round(widthOffset / verticalRatio) - 2;
			} else {
				widthOffset = (int) Math.round(heightOffset * verticalRatio) - 2;
			}
			x = (panelWidth - widthOffset) / 2 + 1;
			y = (panelHeight - heightOffset) / 2 + 1;
		}
		g.drawImage(source.getThumbnail(), x, y, widthOffset, heightOffset, getParent());
	}

}

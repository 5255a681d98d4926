/*
 * Shows a single frame image in a panel of fixed default size, placed by its centre point and
 * drawn by ImagePanel2 through a FrameRenderer. The constructor detaches the linked and selector
 * panels, keeps the viewport and preset source, and loads the image.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentEvent;

import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.FrameRenderer;

/**
 * A frame for a single image with a fixed default size, placed centered on a given position. The default zoom can be
 * retrieved by all clients through this class.
 * 
 */
public class ImageFrame extends ImagePanel2 {

	private static final long serialVersionUID = 1L;
	private static double defaultZoom = 3.0d;
	private static Dimension defaultSize = new Dimension(400, 400);

	public ImageFrame(int fW, CineGridPanel fPanel, ImageViewport vp, FrameImage fImage, PresetSource controller) {
		super(fW, (int) defaultSize.getWidth(), (int) defaultSize.getHeight(), fPanel);
		super.setLinkedPanel(null);
		super.setSelectorPanel((SelectorPanel) null);
		layout = vp;
		setImage(fImage);

		windowLevel = controller;
		setDisplayMode(4);
	}

	@Override
	public void paintComponents(Graphics g) {
		super.paintComponents(g);
	}

	/**
	 * Resize events do nothing here.
	 */
	@Override
	public void componentResized(ComponentEvent e) {}

	@Override
	public void setImage(FrameImage frame) {
		frameImage = frame;
		// Each missing piece (the frame, its ImagePlus or that ImagePlus's processor) ends the
		// call before preparing, so no renderer is made for an empty frame.
		if (frameImage == null) return;
		imagePlus = frameImage.getImagePlus();
		if (imagePlus == null) return;
		if (imagePlus.ip == null) return;
		super.prepareImage();

		// The renderer is made once and reused by later setImage calls.
		if (renderer == null) createRenderer();
		getDisplayedImage().setWindow(this);
		if (getDisplayedImage() != null) getDisplayedImage().setActive(true);
		super.refresh();
	}

	@Override
	protected void createRenderer() {
		renderer = new FrameRenderer(this);
	}

	public void setBounds(int x, int y, Point center, double millimetersPerPixel, Point my_center) {
		// The size is always the default size, whatever the image.
		super.setSize(defaultSize);
		centerAt(x, y, center, millimetersPerPixel, my_center);
	}

	public void centerAt(int x, int y, Point center, double millimetersPerPixel, Point my_center) {
		// Only x and y decide the position: the top-left corner is offset by half the default
		// size, so (500, 300) gives (300, 100).
		super.setLocation(x - (int) Math.round(defaultSize.getWidth() / 2.0), y - (int) Math.round(defaultSize.getHeight() / 2.0));
		layout.setCenter(getLocation());
	}

	public static double getDefaultZoom() {
		return defaultZoom;
	}

	@Override
	public SelectorPanel getSelectorPanel() {
		return null;
	}

}

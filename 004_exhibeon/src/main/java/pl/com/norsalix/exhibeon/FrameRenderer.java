package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.ViewController;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.utils.lut.LookUpTable;
import pl.com.norsalix.med.utils.lut.VoiLut;

/**
 * Draws the image of a cell: the pixels through its window and VOI LUT into an RGB image (kept until cleared),
 * then the visible part of it through the cell's geometry.
 */
public class FrameRenderer {
	private ImagePanel2 window;
	private boolean active = true;
	private final LookUpTable lut = new LookUpTable();
	private BufferedImage image;
	private ImagePlus rendered;

	public FrameRenderer(ImagePanel2 window) {
		this.window = window;
	}

	public void setWindow(ImagePanel2 window) {
		this.window = window;
		image = null;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** forgets the rendered image; with free also the decoded frame */
	public synchronized void clear(boolean free) {
		image = null;
		if (free && window.getFrameImage() != null) window.getFrameImage().free();
	}

	/** the pixels of imp through the cell's window and the VOI LUT */
	public synchronized BufferedImage render(ImagePlus imp) {
		if (image != null && rendered == imp) return image;
		ImageProcessor ip = imp.getProcessor();
		window.getWindowLevel().ensureRange(ip);
		VoiLut voi = ViewController.getVoiLut(imp);
		double lo = AppUtilities.applyLut(ip, voi, ip.getMin()), hi = AppUtilities.applyLut(ip, voi, ip.getMax());
		boolean inverse = imp.getFileInfo() != null && imp.getFileInfo().whiteIsZero;
		lut.update(lo, hi, ip.getLutSize(voi), inverse, voi);
		rendered = imp;
		return image = (BufferedImage) ip.createImage(lut);
	}

	/** draws the visible part of the image in the cell */
	public void paint(Graphics2D g) {
		ImagePlus imp = window.getImagePlus();
		if (!active || imp == null || imp.getProcessor() == null) return;
		BufferedImage img = render(imp);
		pl.com.norsalix.exhibeon.gui.ImageViewport vs = window.getGeometry();
		vs.showImage(window.getSize(), imp, true, window.getRotation());
		Rectangle crop = vs.getVisibleBounds(), out = vs.getWindowBounds();
		if (crop == null || crop.isEmpty() || out == null || out.isEmpty()) return;
		crop = crop.intersection(new Rectangle(img.getWidth(), img.getHeight()));
		if (crop.isEmpty()) return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(vs.getTransform());
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, window.isInteractive() ? RenderingHints.VALUE_INTERPOLATION_BILINEAR
				: RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2.drawImage(img.getSubimage(crop.x, crop.y, crop.width, crop.height), 0, 0, out.width, out.height, null);
		g2.dispose();
	}
}

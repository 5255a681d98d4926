/*
 * Holds the geometry for drawing an image into a window: a canvas rectangle with location and
 * size, a zoom, and a ratio of two further fields that sets the per-axis scales. setBounds fits
 * the image into the display area and stores the resulting zoom, canvas origin and canvas size.
 * showImage reads those values, maps the visible window area to an image crop and back to screen
 * rectangles, and builds the AffineTransform that createTransformOp wraps. Several steps branch on
 * whether the static PatientSearchPanel.guard is 0. Getters return the live internal objects,
 * while the copying constructor clones them.
 */
package pl.com.norsalix.exhibeon.gui;

import ij.ImagePlus;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.utilities.GeometryRect;

public class ImageViewState implements ImageViewport {

	private static Logger logger = Logger.getLogger(ImageViewState.class
			.getName());
	private static final boolean debugEnabled = logger.isDebugEnabled();
	private static final RenderingHints bilinearHints = new RenderingHints(
			RenderingHints.KEY_INTERPOLATION,
			RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	private static final RenderingHints nearestHints = new RenderingHints(
			RenderingHints.KEY_INTERPOLATION,
			RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	/**
	 * Written by setScaleY and read by getOffsetY; setBounds stores its fitted scale here.
	 */
	private double zoom = 1.0;
	/**
	 * Written by setRotation and read by getOpacity. In setBounds, 0 moves a horizontally centred
	 * image to the left edge and 1 moves it to the right edge; any other value, the default -100
	 * included, keeps it centred.
	 */
	private float fitThreshold = -100;

	@Override
	public float getOpacity() {
		return fitThreshold;
	}

	private AffineTransform transform = new AffineTransform();
	private Rectangle displayBounds = new Rectangle();
	private Rectangle visibleBounds;
	private Rectangle canvasBounds = new Rectangle();
	private Rectangle intersectionBounds;
	private Rectangle imageBounds;
	private GeometryRect transformHelper;
	private Rectangle cropBounds;
	private Rectangle scaledBounds;
	private Rectangle translatedBounds;
	private Rectangle outputBounds;
	/**
	 * The field scaleX (setZoom/getRotation) and the field scaleY (setScaleX/getOffsetX) count
	 * here only through the ratio scaleY / scaleX that getScaleY returns.
	 */
	private double scaleX;
	private double scaleY;
	
	public ImageViewState() {
	}

	/**
	 * Clones every rectangle, the transform and the GeometryRect, so the two states share no
	 * mutable objects; fitThreshold is not copied and stays -100. A source returning null for any
	 * of these makes this throw, as a fresh ImageViewState does before showImage has run.
	 */
	public ImageViewState(ImageViewport viewport) {
		scaleX = viewport.getRotation();
		scaleY = viewport.getOffsetX();
		zoom = viewport.getOffsetY();
		transform = (AffineTransform) viewport.getTransform().clone();
		displayBounds = (Rectangle) viewport.getViewBounds().clone();
		visibleBounds = (Rectangle) viewport.getSourceBounds().clone();
		canvasBounds = (Rectangle) viewport.getClipBounds().clone();
		intersectionBounds = (Rectangle) viewport.getRoiBounds().clone();
		imageBounds = (Rectangle) viewport.getImageBounds().clone();
		cropBounds = (Rectangle) viewport.getVisibleBounds().clone();
		scaledBounds = (Rectangle) viewport.getDisplayBounds().clone();
		translatedBounds = (Rectangle) viewport.getTargetBounds().clone();
		outputBounds = (Rectangle) viewport.getWindowBounds().clone();
		transformHelper = (GeometryRect) viewport.getAnnotations().clone();
	}

	/**
	 * Builds the per-frame rectangles, each from the one before. With guard 0, the display area
	 * becomes the window, replaced by its rotated bounds when angle is nonzero. That area
	 * intersected with the canvas is translated by minus the canvas origin and scaled by the
	 * inverse x and y scales, passed through roundOut and clipped to the image. It is then scaled
	 * back and shifted by the canvas origin to give the on-screen target.
	 */
	@Override
	public void showImage(Dimension window, ImagePlus imp, boolean shrinkMode, double angle) {
		Rectangle screenBounds = new Rectangle(0, 0, window.width, window.height);
		if (PatientSearchPanel.guard == 0) {
			displayBounds = screenBounds;
			if (angle == 0) {
				screenBounds = new Rectangle(displayBounds);
			} else {
				screenBounds = new GeometryRect(displayBounds).rotatedBounds(angle, displayBounds.getCenterX(),
						displayBounds.getCenterY()).toRectangle();
			}
		}
		visibleBounds = screenBounds;
		double zoom = getZoom();
		double scaleY = getScaleX();
		intersectionBounds = visibleBounds.intersection(canvasBounds);
		imageBounds = new Rectangle(0, 0, imp.getWidth(), imp.getHeight());
		transformHelper = new GeometryRect(intersectionBounds).translate(-getOrigin().x, -getOrigin().y).scale(1.0/zoom, 1.0/scaleY);
		cropBounds = new GeometryRect(transformHelper).roundOut().toRectangle();
		cropBounds = cropBounds.intersection(imageBounds);
		scaledBounds = new GeometryRect(cropBounds).scale(zoom, scaleY).round().toRectangle();
		translatedBounds = new Rectangle(scaledBounds);
		translatedBounds.translate(canvasBounds.x, canvasBounds.y);
		double scaleFactorX = 1.0;
		double scaleFactorY = 1.0;
		outputBounds = scaledBounds;
		// When either scale exceeds 1, the output is the unscaled crop and magnification is left
		// to the transform. Zoom 2 and y scale 0.5 give maxScale 2, so the transform scales by 2
		// and 0.5 in shrinkMode, and by 1 otherwise.
		double maxScale = Math.max(zoom, scaleY);
		if (PatientSearchPanel.guard == 0) {
			if (maxScale > 1.0) {
				if (shrinkMode) {
					scaleFactorX = zoom;
					scaleFactorY = scaleY;
				}
				outputBounds = cropBounds;
			}
			// AffineTransform concatenates each call on the right, so points are scaled first,
			// then moved to the target, then rotated about the display centre.
			transform.setToIdentity();
			transform.rotate(angle, displayBounds.getCenterX(), displayBounds.getCenterY());
			transform.translate(translatedBounds.x, translatedBounds.y);
			transform.scale(scaleFactorX, scaleFactorY);
		}
	}

	@Override
	public void setBounds(int imageWidth, int imageHeight, int canvasWidth, int canvasHeight) {
		imageBounds = new Rectangle(0, 0, imageWidth, imageHeight);
		displayBounds = new Rectangle(0, 0, canvasWidth, canvasHeight);
		int guard = PatientSearchPanel.guard;
		double visibleW;
		double visibleH;
		if (guard != 0) {
			visibleW = getScaleY();
			visibleH = imageBounds.getHeight();
		} else if (getScaleY() >= 1) {
			visibleW = imageBounds.getWidth();
			visibleH = imageBounds.getHeight() * getScaleY();
		} else {
			visibleW = imageBounds.getWidth() / getScaleY();
			visibleH = imageBounds.getHeight();
		}
		double fitW = visibleW / displayBounds.getWidth();
		double fitH = visibleH / displayBounds.getHeight();
		int xo;
		int yo;
		double zf;
		// Fit the image into the canvas, centering along the free axis
		if (guard == 0 && fitW < fitH) {
			// A 256x512 image on 800x600 is height-limited: zf = 600/512 = 1.171875 and xo =
			// round(400 - 150) = 250.
			zf = displayBounds.getHeight() / visibleH;
			xo = (int) Math.round(displayBounds.getWidth() / 2 - visibleW * zf / 2);
			yo = 0;
		} else {
			zf = guard == 0 ? displayBounds.getWidth() / visibleW : fitW / fitH;
			yo = (int) Math.round(displayBounds.getHeight() / 2 - visibleH * zf / 2);
			xo = 0;
		}
		// In the height-limited example, fitThreshold 0 moves xo from 250 to 0, and 1 doubles it
		// to 500, so the 300-wide image ends at the right edge of 800.
		if (guard == 0) {
			if (fitThreshold == 0) {
				xo = 0;
			}
			if (fitThreshold == 1) {
				xo *= 2;
			}
		} else if (fitThreshold == 0) {
			xo *= 2;
		}
		setScaleY(zf);
		setOrigin(new Point(xo, yo));

		// Sets the canvas size to the fitted image size, such as 800x400 in the 512x256 example.
		translate((int) Math.floor(visibleW * getOffsetY()), (int) Math.floor(visibleH * getOffsetY()));
	}

	@Override
	public AffineTransformOp createTransformOp(boolean interpolate) {
		RenderingHints hints = interpolate ? bilinearHints : nearestHints;
		return new AffineTransformOp(transform, hints);
	}

	@Override
	public AffineTransform getTransform() {
		return transform;
	}

	@Override
	public Rectangle getImageBounds() {
		return imageBounds;
	}

	@Override
	public Rectangle getViewBounds() {
		return displayBounds;
	}

	@Override
	public void setOffset(int x, int y) {
		displayBounds.setLocation(x, y);
	}

	@Override
	public void moveBy(Point p) {
		displayBounds.setLocation(p);
	}

	@Override
	public Rectangle getClipBounds() {
		return canvasBounds;
	}

	@Override
	public GeometryRect getRegions() {
		return transformHelper;
	}

	@Override
	public Rectangle getVisibleBounds() {
		return cropBounds;
	}

	@Override
	public Rectangle getDisplayBounds() {
		return scaledBounds;
	}

	@Override
	public Rectangle getPanelBounds() {
		return translatedBounds;
	}

	@Override
	public Rectangle getWindowBounds() {
		return outputBounds;
	}

	@Override
	public void setOrigin(Point o) {
		canvasBounds.setLocation(o);
	}

	@Override
	public void setCenter(Point o) {
		;
	}

	@Override
	public void setLocation(int x, int y) {
		canvasBounds.x = x;
		canvasBounds.y = y;
	}

	@Override
	public Point getOrigin() {
		return canvasBounds.getLocation();
	}

	@Override
	public void setSize(Dimension size) {
		canvasBounds.setSize(size);
	}

	@Override
	public void translate(int wi, int he) {
		setSize(new Dimension(wi, he));
	}

	@Override
	public Dimension getSize() {
		return canvasBounds.getSize();
	}

	@Override
	public double getZoom() {
		double sy = getScaleY();
		double result = getScaleY();
		if (PatientSearchPanel.guard == 0) {
			if (result < 1) {
				return getOffsetY() / sy;
			}
			result = getOffsetY();
		}
		return result;
	}

	@Override
	public double getScaleX() {
		double sy = getScaleY();
		double result = getScaleY();
		if (PatientSearchPanel.guard == 0) {
			if (result > 1) {
				return getOffsetY() * sy;
			}
			result = getOffsetY();
		}
		return result;
	}

	@Override
	public double getScaleY() {
		return getOffsetX() / getRotation();
	}

	@Override
	public void setZoom(double zoom) {
		this.scaleX = zoom;
	}

	@Override
	public double getRotation() {
		return scaleX;
	}

	@Override
	public void setScaleX(double zoom) {
		this.scaleY = zoom;
	}

	@Override
	public double getOffsetX() {
		return scaleY;
	}

	@Override
	public void setScaleY(double zoom) {
		this.zoom = zoom;
	}

	@Override
	public double getOffsetY() {
		return zoom;
	}

	@Override
	public Rectangle getSourceBounds() {
		return visibleBounds;
	}

	@Override
	public Rectangle getRoiBounds() {
		return intersectionBounds;
	}

	@Override
	public Rectangle getTargetBounds() {
		return translatedBounds;
	}

	@Override
	public GeometryRect getAnnotations() {
		return transformHelper;
	}

	public Point[] getAnchorPoints() {
		return null;
	}

	@Override
	public void setRotation(float rotation) {
		fitThreshold = rotation;
	}
}

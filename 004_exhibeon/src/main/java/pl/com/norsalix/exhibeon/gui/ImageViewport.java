/*
 * Contract for a view that shows an ImageJ ImagePlus and exposes its geometry: an affine transform
 * and the matching AffineTransformOp, named rectangles for the image, view, clip, source, target
 * and related areas, and zoom, scale, rotation and offset values. Setters move, resize, center,
 * zoom and rotate the view. The interface fixes none of the relations between these values, and
 * getRegions and getAnnotations return GeometryRect values.
 */
package pl.com.norsalix.exhibeon.gui;

import ij.ImagePlus;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;

import pl.com.norsalix.exhibeon.utilities.GeometryRect;

public interface ImageViewport {

	public void showImage(Dimension d, ImagePlus img, boolean resizeWin, double op);

	public void setBounds(int x, int y, int w, int h);

	public AffineTransformOp createTransformOp(boolean hq);

	public AffineTransform getTransform();

	public Rectangle getImageBounds();

	public Rectangle getViewBounds();

	public Rectangle getClipBounds();

	public GeometryRect getRegions();

	public Rectangle getVisibleBounds();

	public Rectangle getDisplayBounds();

	public Rectangle getPanelBounds();

	public Rectangle getWindowBounds();

	public Rectangle getSourceBounds();

	public Rectangle getTargetBounds();

	public Rectangle getRoiBounds();

	public GeometryRect getAnnotations();

	public Point getOrigin();

	public Dimension getSize();

	public double getZoom();

	public double getScaleX();

	public double getScaleY();

	public double getRotation();

	public double getOffsetX();

	public double getOffsetY();

	public void setOrigin(Point p);

	public void setLocation(int x, int y);

	public void setSize(Dimension d);

	public void translate(int dx, int dy);

	public void setOffset(int isx, int isy);

	public void moveBy(Point offset);

	public void setZoom(double gzoom);

	public void setScaleX(double scale);

	public void setScaleY(double scale);

	public void setCenter(Point center);

	/**
	 * Rotation is set as a float here but read back as a double from getRotation.
	 */
	public void setRotation(float theta);

	public float getOpacity();
}

/*
 * Holds the geometry for drawing an image into a rotated, zoomed view: a set of rectangles, an
 * AffineTransform and three scalars from which the x and y zoom factors are derived. An instance
 * is built as a copy of another ImageViewport, then showImage recomputes the visible, display,
 * panel and window rectangles and rebuilds the transform; createTransformOp wraps that transform
 * with interpolation hints. Getters return the live fields: viewBounds, clipBounds and the
 * transform change in place, while showImage replaces the visible, display, panel and window
 * rectangles with new objects.
 */
package pl.com.norsalix.exhibeon.gui;

import ij.ImagePlus;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.GeometryRect;

public class ImageLayout implements ImageViewport
{

    private static final String logMessage;

    // Decodes the log message text.
    static
    {
        // Each character is XORed with a key picked by its index modulo 5, so positions 0, 5 and
        // 10 share one key; this runs once at class load, and translate logs the interned result.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        logMessage = new String(chars).intern();
    }

    /**
     * Multiplied by ImageFrame's default zoom in getOffsetY and set through setScaleY; a stored
     * 2.0 with a default zoom of 1.5 makes getOffsetY return 3.0.
     */
    private double zoom = 1.0;


    /**
     * Replaced in the constructor; showImage passes it to fitBounds as the rectangle whose centre
     * the clip corners rotate about.
     */
    private Rectangle imageSize = new Rectangle(0,0,0,0);
    private GeometryRect rectSet;
    private AffineTransform transform = new AffineTransform();


    private static final RenderingHints bilinearHints = new RenderingHints(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);

    private Rectangle imageBounds;
    private Rectangle viewBounds;

    /**
     * Its location is what setOrigin, setLocation and getOrigin act on, and its size what setSize,
     * translate and getSize act on.
     */
    private Rectangle clipBounds = new Rectangle();
    private Rectangle roiBounds;
    private Rectangle sourceBounds;
    private Rectangle visibleBounds;
    private Rectangle displayBounds;
    private Rectangle panelBounds;
    private Rectangle windowBounds;
    /**
     * Read by getRotation, written by setZoom, and the divisor of the getScaleY ratio.
     */
    private double rawWidth;
    /**
     * Read by getOffsetX, written by setScaleX, and the dividend of the getScaleY ratio.
     */
    private double rawHeight;

    /**
     * Written by setRotation and read back by getOpacity; holds -100 until set.
     */
    private float rotationAngle = -100.0F;
    /**
     * Filled with four points at the origin by the constructor; getCornerPoints hands out this
     * same array, so caller changes show here.
     */
    private Point[] cornerPoints = new Point[4]; 



    public Point[] getCornerPoints() 
    {
    	return cornerPoints;
    }



	private static final RenderingHints nearestHints = new RenderingHints(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

	
	public ImageLayout(ImageViewport imageViewport)
	{
		// The scalars go through the source's getters, so for a source of this class zoom receives
		// that source's zoom already multiplied by the default zoom.
		rawWidth  = imageViewport.getRotation();
		rawHeight = imageViewport.getOffsetX();
		zoom      = imageViewport.getOffsetY();
		
		// The rectangles and the transform are cloned, so later in-place changes here do not reach
		// the source, nor the reverse.
		transform = (AffineTransform) imageViewport.getTransform().clone();
		viewBounds   = (Rectangle) imageViewport.getViewBounds().clone();
		imageSize    = (Rectangle) imageViewport.getViewBounds().clone();
		sourceBounds = (Rectangle) imageViewport.getSourceBounds().clone();
		clipBounds   = (Rectangle) imageViewport.getClipBounds().clone();
		roiBounds    = (Rectangle) imageViewport.getRoiBounds().clone();
		imageBounds  = (Rectangle) imageViewport.getImageBounds().clone();
		visibleBounds = (Rectangle) imageViewport.getVisibleBounds().clone();
		displayBounds = (Rectangle) imageViewport.getDisplayBounds().clone();
		panelBounds  = (Rectangle) imageViewport.getTargetBounds().clone();
		windowBounds = (Rectangle) imageViewport.getWindowBounds().clone();
		rectSet= (GeometryRect) imageViewport.getAnnotations().clone();

		cornerPoints[0] = new Point(0,0);
		cornerPoints[1] = new Point(0,0);
		cornerPoints[2] = new Point(0,0);
		cornerPoints[3] = new Point(0,0);
	}


	/**
	 * Runs the same pipeline as showImage on fixed numbers (45-degree rotation, zoom 2, a 10 by 10
	 * view, a 2 by 2 clip) and keeps no result, so no field changes.
	 */
	public static void runDemo(String[] args){
        double angle = Math.PI/4;
        double zoom = 2.0;

        Dimension viewSize = new Dimension(4, 4);
        Rectangle viewBounds = new Rectangle(0, 0, 10, 10);
        Rectangle clipBounds = new Rectangle(4, 4, 2, 2);
        Rectangle sourceBounds = new Rectangle(3, 3, 4, 4);


        Rectangle targetBounds = alignedBounds(sourceBounds, clipBounds);


        Rectangle visibleBounds = fitBounds(angle,viewSize, viewBounds, clipBounds, sourceBounds, targetBounds, zoom, zoom);


        Rectangle displayBounds = new GeometryRect(visibleBounds).scale(zoom, zoom).round().toRectangle();
        Rectangle panelBounds = new Rectangle(displayBounds);
        panelBounds.translate(targetBounds.x, targetBounds.y);



        double scaleX = 1;
        double scaleY = 1;
        Rectangle windowBounds = displayBounds;
        double maxZoom = Math.max(zoom, zoom);


        // Only a zoom above 1 moves the window into image coordinates and puts the zoom into the
        // transform; otherwise the scale stays 1.
        if(maxZoom > 1){
            scaleX = zoom;
            scaleY = zoom;
            windowBounds = visibleBounds;
        }


        AffineTransform transform = new AffineTransform();
        transform.setToIdentity();
        // Each call concatenates on the right, so a point is scaled first, then translated, then
        // rotated about the clip centre.
        transform.rotate(angle,clipBounds.getCenterX(),clipBounds.getCenterY());
        transform.translate(panelBounds.x-clipBounds.x,panelBounds.y-clipBounds.y);
        transform.scale(scaleX, scaleY);

        Point deltaPoint = new Point(0,0);
        transform.transform(new Point(-3,1),deltaPoint);

    }


    /**
     * Scales sourceBounds by ImageFrame's default zoom about the centre of clipBounds, x' = cx +
     * (x - cx) * zoom, rounding each value; with zoom 2, source x 3, width 4 and centre 5, x' = 1
     * and width 8, so the span 1..9 keeps centre 5.
     */
    private static Rectangle alignedBounds(Rectangle sourceBounds, Rectangle clipBounds)
    {
        Dimension scaledSize  = new Dimension((int)Math.round(sourceBounds.getWidth()*ImageFrame.getDefaultZoom()),(int)Math.round(sourceBounds.getHeight()*ImageFrame.getDefaultZoom()));
        Point  scaledOffset = new Point((int)Math.round(sourceBounds.getX()*ImageFrame.getDefaultZoom()+clipBounds.getCenterX()*(1.0-ImageFrame.getDefaultZoom())),(int)Math.round(sourceBounds.getY()*ImageFrame.getDefaultZoom()+clipBounds.getCenterY()*(1.0-ImageFrame.getDefaultZoom())));
        return new Rectangle(scaledOffset,scaledSize);
    }

    /**
     * Returns the part of a viewSize-sized image that falls inside targetBounds: the clip region,
     * widened for a nonzero angle, is cut to targetBounds, made target-relative, divided by zoom
     * and aspect through GeometryRect, and finally cut to 0..viewSize.
     */
    private static Rectangle fitBounds(double angle, Dimension viewSize, Rectangle viewBounds, Rectangle clipBounds, Rectangle sourceBounds, Rectangle targetBounds, double zoom, double aspect){
    	

        GeometryRect geom = new GeometryRect();
        if (angle != 0)
        {
        	
        	Point[] corners = new Point[4];
        	
        	for (int i = 0; i < corners.length; i++)
        	{
    			corners[i] = new Point(0,0);
        	}
        	
            
        	
            AffineTransform tx = new AffineTransform();
            tx.setToIdentity();
            tx.rotate(-angle,viewBounds.getCenterX(),viewBounds.getCenterY());
            // The corners are java.awt.Point, so each transformed coordinate is rounded to the
            // nearest int.
            tx.transform(clipBounds.getLocation(), corners[0]);
            tx.transform(new Point(clipBounds.getLocation().x + clipBounds.width,clipBounds.y), corners[1]);
            tx.transform(new Point(clipBounds.x + clipBounds.width,clipBounds.y + clipBounds.height), corners[2]);
            tx.transform(new Point(clipBounds.x,clipBounds.y + clipBounds.height), corners[3]);
            double minX = Math.min(Math.min(Math.min(corners[0].getX(),corners[1].getX()),corners[2].getX()),corners[3].getX());
            double minY = Math.min(Math.min(Math.min(corners[0].getY(), corners[1].getY()), corners[2].getY()), corners[3].getY());
            // Growth is symmetric around the clip: with clip x 4, width 2 and minX 3, the frame
            // starts at 3 with width 2 + 2 * 1 = 4, ending at 7.
            geom.setFrame(minX, minY, clipBounds.width + 2 * (clipBounds.x - minX), clipBounds.height + 2 * (clipBounds.y - minY));
        } else {
            geom = new GeometryRect(clipBounds);
        }



        Rectangle boundsIntersectSrc = geom.toRectangle().intersection(targetBounds);
        Point offset = new Point(-targetBounds.x, -targetBounds.y);
        GeometryRect offsetRectSet = new GeometryRect(boundsIntersectSrc).translate(offset.x, offset.y);
        GeometryRect scaledSet = offsetRectSet.scale(1.0 / zoom, 1.0 / aspect).roundOut();
        // The final cut keeps the result inside the image's pixel range.
        Rectangle scaledBounds = scaledSet.toRectangle().intersection(new Rectangle(0, 0, viewSize.width,viewSize.height));
        return scaledBounds;
    }
    
    /**
     * Recomputes every derived rectangle and the transform for a panel of the given size, an image
     * of imagePlus's dimensions and a rotation angle; flag decides whether a zoom above 1 goes
     * into the transform.
     */
    @Override
    public void showImage(Dimension size, ImagePlus imagePlus, boolean flag, double rotation){
    	
    	
    	viewBounds.setSize(size.width, size.height);
        // The target is clipBounds scaled by the default zoom about the centre of viewBounds, the
        // same formula as alignedBounds.
        Dimension viewSize  = new Dimension((int)Math.round(clipBounds.getWidth()*ImageFrame.getDefaultZoom()),(int)Math.round(clipBounds.getHeight()*ImageFrame.getDefaultZoom()));
        Point  viewOffset = new Point((int)Math.round(clipBounds.getX()*ImageFrame.getDefaultZoom()+viewBounds.getCenterX()*(1.0-ImageFrame.getDefaultZoom())),(int)Math.round(clipBounds.getY()*ImageFrame.getDefaultZoom()+viewBounds.getCenterY()*(1.0-ImageFrame.getDefaultZoom())));
    	
        Rectangle targetBounds = new Rectangle(viewOffset, viewSize);
        

        // Here imageSize gives the rotation centre and viewBounds the rectangle whose corners
        // rotate; the result is in image pixels.
        visibleBounds = fitBounds(rotation, new Dimension(imagePlus.getWidth(),imagePlus.getHeight()), imageSize, viewBounds, clipBounds, targetBounds, getZoom(), getScaleX());
        // displayBounds scales the visible area back up with getZoom across and getScaleX down;
        // panelBounds is that area moved by the target origin.
        displayBounds = new GeometryRect(visibleBounds).scale(getZoom(), getScaleX()).round().toRectangle();
        panelBounds = new Rectangle(displayBounds);
        panelBounds.translate(targetBounds.x, targetBounds.y);


        double scaleX = 1;
        double scaleY = 1;
        windowBounds = displayBounds;
        double maxZoom = Math.max(getZoom(), getScaleX());


        // Above a zoom of 1, windowBounds is in image pixels whatever flag says; flag only decides
        // whether the transform scales.
        if(maxZoom > 1){
            if (flag)
            {
                scaleX = getZoom();
                scaleY = getScaleX();
            }
            windowBounds = visibleBounds;
        }


        // Reset in place, so any holder of the object from getTransform sees the new values.
        transform.setToIdentity();

        // computed but not used
        Point rotationCenter = new Point((int)Math.round((imageSize.width/2.0-viewBounds.x)*ImageFrame.getDefaultZoom()+viewBounds.width/2.0),(int)Math.round((imageSize.height/2.0-viewBounds.y)*ImageFrame.getDefaultZoom()+viewBounds.height/2.0));

        // A point is scaled, then shifted by panelBounds minus the viewBounds origin, then rotated
        // about the view centre.
        transform.rotate(rotation, viewBounds.getCenterX(), viewBounds.getCenterY());

        transform.translate(panelBounds.x-viewBounds.x,panelBounds.y-viewBounds.y);
        transform.scale(scaleX, scaleY);
    	
    }

    @Override
    public void setBounds(int x, int y, int width, int height)
    {
    }

    @Override
    public AffineTransformOp createTransformOp(boolean illiusSmoothing)
    {
        // Smoothing picks bilinear interpolation, otherwise nearest neighbour; both hint objects
        // are static and shared by all instances.
        RenderingHints hints = illiusSmoothing? bilinearHints : nearestHints;

        return new AffineTransformOp(transform, hints);
    }

    @Override
    public AffineTransform getTransform()
    {
        return transform;
    }

    @Override
    public Rectangle getImageBounds()
    {
        return imageBounds;
    }

    @Override
    public Rectangle getViewBounds()
    {
        return viewBounds;
    }

    @Override
    public void setOffset(int x, int y)
    {
        viewBounds.setLocation(x, y);
    }

    @Override
    public void moveBy(Point p){
        viewBounds.setLocation(p);
    }



    @Override
    public Rectangle getClipBounds()
    {
        return clipBounds;
    }

    @Override
    public GeometryRect getRegions()
    {
        return rectSet;
    }

    @Override
    public Rectangle getVisibleBounds()
    {
        return visibleBounds;
    }

    @Override
    public Rectangle getDisplayBounds()
    {
        return displayBounds;
    }

    @Override
    public Rectangle getPanelBounds()
    {
        return panelBounds;
    }

    @Override
    public Rectangle getWindowBounds() {
        return windowBounds;
    }


    @Override
    public void setOrigin(Point offset)
    {
        // Origin here means the location of clipBounds, not of viewBounds.
        setLocation(offset.x, offset.y);
    }

    @Override
    public void setLocation(int x, int y){
        clipBounds.x = x;
        clipBounds.y = y;
    }



    @Override
    public Point getOrigin()
    {
        // Rectangle.getLocation returns a new Point, so changing it does not move clipBounds.
        return clipBounds.getLocation();
    }



	@Override
	public void setSize(Dimension size) 
	{
	   clipBounds.setSize(size);
	}

	@Override
	public void translate(int deltaX,int deltaY){
        // Logs, then sets the size, not the position, of clipBounds to the deltas times the
        // default zoom, rounded; 10 and 4 at zoom 1.5 give 15 by 6.
        AppUtilities.LOG.info(logMessage);

        setSize(new Dimension((int)Math.round(deltaX*ImageFrame.getDefaultZoom()),(int)Math.round(deltaY*ImageFrame.getDefaultZoom())));
    }



	@Override
	public Dimension getSize() {
	    return clipBounds.getSize();
	}

	/**
	 * Used as the x factor: with the ratio r from getScaleY below 1 it is getOffsetY / r, else
	 * getOffsetY; rawWidth 200, rawHeight 100 and getOffsetY 1 give r 0.5 and a result of 2.
	 */
	@Override
	public double getZoom(){
        double scaleX = getScaleY();
        double scaleY = getScaleY();
        if(scaleY < 1){
            return getOffsetY()/scaleX;
        }

        return getOffsetY();
    }


    /**
     * Used as the y factor: getOffsetY times r when r exceeds 1, else getOffsetY; rawWidth 100,
     * rawHeight 200 and getOffsetY 1 give 2 here, while getZoom stays 1.
     */
    @Override
    public double getScaleX()
    {
        double scaleX = getScaleY();
        double scaleY = getScaleY();
        if(scaleY > 1) {
            return getOffsetY() * scaleX;
        }

        return getOffsetY();
    }

    /**
     * rawHeight / rawWidth in double arithmetic; a zero rawWidth yields Infinity or NaN rather
     * than an exception.
     */
    @Override
    public double getScaleY()
    {
        return getOffsetX()/getRotation();
    }

    /**
     * setZoom, setScaleX and setScaleY write rawWidth, rawHeight and zoom, which getRotation,
     * getOffsetX and getOffsetY read back.
     */
    @Override
    public void setZoom(double zoom)
    {
        rawWidth = zoom;
    }

    @Override
    public double getRotation()
    {
        return rawWidth;
    }

    @Override
    public void setScaleX(double scaleX)
    {
        rawHeight = scaleX;
    }

    @Override
    public double getOffsetX()
    {
        return rawHeight;
    }

    @Override
    public void setScaleY(double scaleY)
    {
        this.zoom = scaleY;
    }

    @Override
    public double getOffsetY()
    {
        // Recomputed on each call from the stored zoom and ImageFrame's current default zoom.
        return zoom*ImageFrame.getDefaultZoom();
    }

	@Override
	public GeometryRect getAnnotations() {
		// Returns the same object as getRegions.
		return rectSet;
	}

	@Override
	public Rectangle getRoiBounds() {
		return roiBounds;
	}

	@Override
	public Rectangle getSourceBounds() {
		return sourceBounds;
	}


    @Override
    public Rectangle getTargetBounds() {
        // Returns the same rectangle as getPanelBounds.
        return panelBounds;
    }

	@Override
	public void setCenter(Point center) {
	    // Sets the top-left corner of viewBounds to the point, as setOffset and moveBy do.
	    viewBounds.setLocation(center);
	}

	@Override
	public void setRotation(float angle)
	{
		this.rotationAngle = angle;
	}

	@Override
	public float getOpacity()
	{
		return rotationAngle;
	}


}

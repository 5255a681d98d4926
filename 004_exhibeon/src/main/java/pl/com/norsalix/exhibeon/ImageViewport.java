/*
 * Maps points between image coordinates and the screen coordinates of an ImagePanel2, and works
 * out the zoom and origin the panel uses to show the image. Most methods read live state from the
 * held viewer: its size, view origin, magnification, scale and rotation, and the ImagePlus
 * calibration. Their results therefore follow the panel as it changes. fitToWindow or resetView
 * fills the zoom, origin and image-extent fields, and applyViewport later pushes them back to the
 * viewer. Conversions apply rotation about the panel centre through one shared AffineTransform
 * field, which is reset before each use.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.measure.Calibration;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.med.utils.coords.Point2DDouble;

/**
 * Image scaling and transforming functions for {@link ImagePanel2}; has zooming and translating capabilities.
 *
 */
public class ImageViewport {
    public static Logger   log=Logger.getLogger(ImageViewport.class.getName());

    /**
     * Holds the image width in pixels, and frameIndex its height; fitToWindow is the only code
     * that sets them.
     */
    private int            sliceIndex;
    private int            frameIndex;

    /**
     * Image extent at zoom 1 after fitToWindow's aspect-ratio correction; both stay 0 until
     * fitToWindow runs, so centerImage and alignPointX see 0 before then.
     */
    private double         widthMm;
    private double         heightMm;

    private double         zoom=1.D;

	/**
	 * Stays null until fitToWindow runs, so an earlier applyViewport passes a null origin to the
	 * viewer.
	 */
	private Point          origin;
	private ImagePanel2    viewer;
	private boolean flipped = false;

	private AffineTransform transform = new AffineTransform();

    public ImageViewport(ImagePanel2 viewer) {
        this.viewer = viewer;
    }

    public void setCalibration(double pixelWidth, double pixelHeight, String unit) {
        setCalibration(pixelWidth, pixelHeight, unit, false);
    }

    /**
     * applyUnit sets the unit and recomputes flipped before the pixel sizes are written into the
     * viewer's live Calibration; the overlay is refreshed whether or not refresh is true.
     */
    public void setCalibration(double pixelWidth, double pixelHeight, String unit, boolean refresh) {
        applyUnit(unit);
        viewer.getImagePlus().getCalibration().pixelWidth = pixelWidth;
        viewer.getImagePlus().getCalibration().pixelHeight = pixelHeight;
        viewer.getImagePlus().getCalibration().setUnit(unit);
        viewer.updateCalibration();
        if (refresh)
            viewer.refresh();
        
        viewer.getOverlay().refresh();
    }

	private void applyUnit(String unit) {
		setUnit2(unit);
		updateFlipped(unit);
	}

    public boolean isDxFamily() {
        return viewer.getImageInfo().isDxFamilyIOD();
    }

    public FileInfo.PixelSpacingCalibrationMode getPixelSpacingMode() {
        return viewer.getImageInfo().getPixelSpacingCalibrationMode();
    }

    /**
     * Moves rectangle to the center of the viewer panel.
     */
    public void centerImage() {
        // Centres the stored extent at zoom 1, e.g. an 800-wide panel and widthMm 600 give x =
        // round(400 - 300) = 100; alignPointX may then replace x, and this viewport's own zoom and
        // origin fields are left as they were.
        int xCenterPos=(int)Math.round(viewer.getWidth()/2.0D-widthMm/2.D);
        int yCenterPos=(int)Math.round(viewer.getHeight()/2.0D-heightMm/2.D);
        Point centerPos=new Point(xCenterPos, yCenterPos);
        alignPointX(centerPos, 1.0D);
        viewer.setZoomAndOrigin(1.D, centerPos);
    }
    /**
     * Sets the scroll rectangle location according to viewport's parameters and updates the display.
     */
    public void applyViewport() {
        // Pushes the zoom and origin stored by fitToWindow or resetView.
        viewer.setZoomAndOrigin(zoom, origin);
    }

    /**
     * Fits the image into the viewer panel.
     */
    public void fitToWindow() {
		// viewerHeight receives the panel's width and viewerWidth its height, and the rest of the
		// method uses them that way.
		double viewerHeight = viewer.getWidth(), viewerWidth = viewer.getHeight();
		
		setSlice(viewer.getImagePlus().getWidth());
		setFrame(viewer.getImagePlus().getHeight());
		
		// A ratio of at least 1 stretches the height, else the width is widened, e.g. 512x512 with
		// ratio 1.25 gives widthMm 512 and heightMm 640.
		double imgRatio=viewer.getAspectRatio();
		
		if (imgRatio>=1.D) {
		    setWidthMm((double)getSlice());
		    setHeightMm(getFrame()*imgRatio);
		} else {
		    setWidthMm(getSlice()/imgRatio);
		    setHeightMm((double)getFrame());
		}
		
		double imgWidth=getWidthMm(),imgHeight=getHeightMm();
		origin=new Point();
		
		// The side that overflows the panel more sets the zoom. Example: a 1000x500 image in a
		// 500x500 panel gives 2 against 1, so zoom = 500/1000 = 0.5, origin x = round(250 - 250) =
		// 0, y = round(250 - 125) = 125.
		if (imgWidth/viewerHeight<imgHeight/viewerWidth) {
		    zoom=viewerWidth/imgHeight;
		    // A zoom of 1 or more means the image already fits; it is centred at zoom 1 rather
		    // than enlarged.
		    if (zoom>=1.D) {
		        resetView(imgWidth, imgHeight);
		    } else {
		        origin.x=(int)Math.round(viewerHeight/2.0D-imgWidth*zoom/2.D);
		        origin.y=(int)Math.round(viewerWidth/2.0D-imgHeight*zoom/2.D);
		    }
		} else {
		    zoom=viewerHeight/imgWidth;
		    if (zoom>=1.D) {
		        resetView(imgWidth, imgHeight);
		    } else {
		        origin.y=(int)Math.round(viewerWidth/2.0D-imgHeight*zoom/2.D);
		        origin.x=(int)Math.round(viewerHeight/2.0D-imgWidth*zoom/2.D);
		    }
		}
		
		// Left or right alignment can override the centred x computed above.
		alignPointX(origin, zoom);
		if (log.isDebugEnabled())
		    log.debug(messages[6]+origin+messages[7]+String.format(messages[4], imgWidth)+""+String.format(messages[4], imgHeight) +messages[5]+zoom);
		}

	/**
	 * Centres the given extent in the panel at zoom 1, overwriting both origin and zoom.
	 */
	private void resetView(double imgWidth, double imgHeight) {
		int xCenterPos=(int)Math.round(viewer.getWidth()/2.0D-imgWidth/2.D);
		int yCenterPos=(int)Math.round(viewer.getHeight()/2.0D-imgHeight/2.D);
		origin=new Point(xCenterPos, yCenterPos);
		zoom=1.D;
	}

    /**
     * Sets point's X coordinate according to the viewer's alignment: left edge for 0, right edge for 1.
     * @param point
     * 			input point
     * @param zoom 
     * 			input zoom
     */
    public void alignPointX(Point point, double zoom) {
        // Alignments other than exactly 0 or 1 leave x untouched; for 1, e.g. 800 - 600 * 0.5 =
        // 500 puts the scaled image's right edge on the panel's edge.
        if (viewer.getAlignment()==0.F)
            point.x=0;
        else if (viewer.getAlignment()==1.F)
            point.x=(int) Math.round(viewer.getWidth()-getWidthMm()*zoom);
    }

	/**
	 * Translates image related point to view window coordinates.
	 * 
	 * @param point
	 * 			2d image coordinate.
	 * @return view coordinate as Point instance.
	 */
	public Point toViewPoint(Point2DDouble point) {
		Point offsets=new Point();
		Point viewOrigin=viewer.getViewOrigin();
		// A null point or null view origin yields (0,0) after a debug log.
		if (point==null || viewOrigin==null) {
		    log.debug(messages[0]+point+messages[1]+viewOrigin);
		    return offsets;
		}
		// Example: x 100, magnification 2, scale 1 and view origin 10 give 210.
		offsets.x=(int)Math.round(viewOrigin.x+point.x*viewer.getMagnificationX()/getScaleX());
		offsets.y=(int)Math.round(viewOrigin.y+point.y*viewer.getMagnificationY()/getScaleY());
		// Rotation is applied about the panel centre after scaling and offset, and only when it is
		// non-zero; the transform is reset first because toImageOffsets reuses it.
		transform.setToIdentity();
		double rot = getRotation();
		if (rot != 0)
		{
			transform.rotate(rot, getCenter().x, getCenter().y);
			transform.transform(offsets, offsets);
		}
		return offsets;
	}

    /**
     * Multiplies the offsets from toImageOffsets by the calibration pixel sizes, e.g. an offset of
     * 50 with pixelWidth 0.2 gives 10.
     */
    public Point2DDouble toImageCoords(Point p) {
        Point2DDouble result = new Point2DDouble();
        double[] offsets = toImageOffsets(p);
        Calibration calibration = viewer.getImagePlus().getCalibration();
        result.x = offsets[0] * calibration.pixelWidth;
        result.y = offsets[1] * calibration.pixelHeight;
        return result;
    }

    /**
     * Performs the reverse transformation of toViewPoint method; see {@link #toImageCoords(Point)}.
     */
    public double[] toImageOffsets(Point p) {
        Point viewOrigin = viewer.getViewOrigin();
        double[] offsets = new double[2];
        // With a rotated view the point is first rotated back about the panel centre. If inversion
        // throws, the error is logged and ret stays (0,0).
        if (getRotation() != 0)
        {
		Point ret = new Point();
		transform.setToIdentity();
		double rot = getRotation();
		if (rot != 0)
		{
			transform.rotate(rot, getCenter().x, getCenter().y);
		    try {
		    	transform.inverseTransform(p, ret);
		    }
		    catch (NoninvertibleTransformException nte) {
			log.error(messages[3]);
		    }
		}
		
		// Offsets are the distance from the view origin divided by magnification.
		offsets[0] = (ret.getX() - viewOrigin.x) / viewer.getMagnificationX(); 
		offsets[1] = (ret.getY() - viewOrigin.y) / viewer.getMagnificationY(); 
		
        } else {
        	offsets[0] = (p.getX() - viewOrigin.x) / viewer.getMagnificationX(); 
            offsets[1] = (p.getY() - viewOrigin.y) / viewer.getMagnificationY(); 
        }
		return offsets;
    }

	/**
     * Performs the reverse transformation of toViewPoint method; see {@link #toImageCoords(Point)}, followed by image offsets rounding.
     */
    public Point toRoundedPoint(Point p)
    {
    	Point result=new Point();
    	double[] offsets = toImageOffsets(p); 
    	// Math.round rounds halves upward, so an offset of -0.5 becomes 0.
    	result.x=(int)Math.round(offsets[0]);
    	result.y=(int)Math.round(offsets[1]);
		return result;
    }


	public double getRotation() {
		return viewer.getRotation();
	}

    /**
     * Converts a distance in view pixels along the given axis (1 for horizontal) to calibrated units.
	 */
    public double pixelsToUnits(int measure, byte axis) {
        ImagePlus image = viewer.getImagePlus();
        double result = -1;
        // Returns -1 when no image is loaded; any axis other than 1 uses the vertical calibration,
        // e.g. 100 view pixels with pixelHeight 0.5 at magnification 2 give 25.
        if (image==null) {
            log.warn(messages[9]);
            return result;
        }
        Calibration calibration = image.getCalibration();
        if (axis == 1)
        {
		    result = measure * calibration.pixelWidth / viewer.getMagnificationX(); 
        } else
        {
        	result = measure * calibration.pixelHeight / viewer.getMagnificationY();        	
        }
		return result; 
	}

    /**
     * Inverse of pixelsToUnits with the same -1 and axis rules, e.g. 25 units * 2 / 0.5 = 100
     * pixels.
     */
    public int unitsToPixels(double length, byte axis) {
        ImagePlus image = viewer.getImagePlus();
        double result = -1;
        int rounded = -1;
        if (image == null) {
            log.warn(messages[9]);
            return rounded;
        }
        Calibration cal = image.getCalibration();
        if (axis == 1)
        {
            result = length * viewer.getMagnificationX() / cal.pixelWidth; 
        } else
        {
            result = length * viewer.getMagnificationY() / cal.pixelHeight;          
        }
		rounded = (int) Math.round(result); 
		return rounded;
    }

    public Point toPixelPoint(Point2DDouble p) {
        return toPixelPoint(p, viewer.getImagePlus());
    }

    public static Point toPixelPoint(Point2DDouble p, ImagePlus img) {
        Point res = new Point();
        Calibration cal = img.getCalibration();
        // round(v - 0.49) equals floor(v + 0.01), so a value within a hundredth of a pixel below a
        // boundary moves up: with pixelWidth 1, 2.95 gives 2 and 2.995 gives 3.
        res.x = (int) Math.round(p.x / cal.pixelWidth - 0.49d);
        res.y = (int) Math.round(p.y / cal.pixelHeight - 0.49d);
        return res;
    }

    /**
     * Same rounding as toPixelPoint, written into the caller's Point instead of a new one.
     */
    public static void toPixelPointInto(Point2DDouble p, ImagePlus img, Point res)
    {
        Calibration cal = img.getCalibration();
        res.x = (int)Math.round(p.x / cal.pixelWidth - 0.49d);
        res.y = (int)Math.round(p.y / cal.pixelHeight - 0.49d);
	}
    
/**
 * Gives <code>true</code> if viewport uses zoomed scale
 */
    public boolean isZoomedIn() {
        // Exact double comparison with the viewer's current zoom; any difference counts as zoomed.
        return !(zoom==viewer.getZoom());
    }

    public double getScaleX()
    {
    	return viewer.getScaleX();
    }

    public double getScaleY()
    {
    	return viewer.getScaleY();
    }

    public double getPixelDepth()
    {
        return viewer.getImagePlus().getCalibration().pixelDepth;
    }

    public double getOriginX()
    {
    	return viewer.getViewOrigin().x * getScaleX();
    }

    public double getOriginY()
    {
    	return viewer.getViewOrigin().y * getScaleY();
    };

    public int getFrame() {
        return frameIndex;
    }

    public int getSlice() {
        return sliceIndex;
    }

    /**
     * Decoded once when the class loads; the log calls and updateFlipped read entries by index.
     */
    private static final String[] messages = unmask(new String[] {
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        });

    // Messages are stored XOR-masked with a five-step key.
    private static String[] unmask(String[] masked) {
        // Each character's key depends only on its position modulo 5, and every decoded string is
        // interned.
        String[] result = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 41;
                        break;
                    case 1:
                        key = 82;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 58;
                        break;
                    default:
                        key = 63;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            result[n] = new String(chars).intern();
        }
        return result;
    }

    private void setSlice(int x) {
        if (log.isDebugEnabled())
            log.debug(messages[8]+x);
        sliceIndex = x;
    }

	private void setFrame(int x){
		frameIndex = x;
	}


	public double getHeightMm() {
		return heightMm;
	}

	private void setHeightMm(double heightMm) {
		this.heightMm = heightMm;
	}


	public double getWidthMm() {
		return widthMm;
	}

	private void setWidthMm(double widthMm) {
		this.widthMm = widthMm;
	}


	public Point getOrigin() {
		return origin;
	}

	public double getZoom()
	{
		return zoom;
	}

	/**
	 * Panel centre, rounded; both conversion methods use it as the rotation pivot.
	 */
	public Point getCenter()
	{
		return new Point((int)Math.round(viewer.getWidth() / 2.0), (int)Math.round(viewer.getHeight() / 2.0));
	}

	public ImagePanel2 getViewer() {
		return viewer;
	}

	public void setViewer(ImagePanel2 viewer) {
		this.viewer = viewer;
	}

    /**
     * The unit lives in the ImagePlus calibration, not in this class.
     */
    public String getUnit2() {
        return viewer.getImagePlus().getCalibration().getUnit();
    }
    private void setUnit2(String unit2) {
        viewer.getImagePlus().getCalibration().setUnit(unit2);
    }

    public boolean isFlipped()
    {
        return flipped;
    }

    public void setFlipped(boolean flipped)
    {
        this.flipped=flipped;
    }

	/**
	 * A null unit clears flipped; because setCalibration calls this through applyUnit, a later
	 * calibration overwrites any value set by setFlipped.
	 */
	public void updateFlipped(String unit) {
		if (unit!=null && unit.equals(messages[2]))
			flipped=true;
		else
			flipped=false;
	}
}

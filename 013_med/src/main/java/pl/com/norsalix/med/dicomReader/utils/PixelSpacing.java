package pl.com.norsalix.med.dicomReader.utils;

/**
 * Physical size of a pixel.
 */
public class PixelSpacing {
	/** Column and row spacing, in unit per pixel. */
	public double pixelWidth, pixelHeight;
	/** Unit of the spacing, e.g. mm, or pixel when not calibrated. */
	public String unit;
}

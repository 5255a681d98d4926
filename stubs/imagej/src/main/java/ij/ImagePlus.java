// Stands in for ImageJ's ij.ImagePlus as patched for the viewer: an image with its processor (the public field ip),
// its FileInfo and VOI LUT, spatial calibration, region of interest and statistics.
package ij;

import ij.gui.Roi;
import ij.io.FileInfo;
import ij.measure.Calibration;
import ij.process.ImageProcessor;
import ij.process.ImageProcessorType;
import ij.process.ImageStatistics;

import java.awt.Image;

import pl.com.norsalix.med.utils.lut.VoiLut;

public class ImagePlus {
	/** The pixels; read directly by the viewer. */
	public ImageProcessor ip;
	private String title = "";
	private FileInfo fileInfo;
	private Calibration calibration = new Calibration();
	private Roi roi;

	public ImagePlus() {
	}

	public ImagePlus(String title, ImageProcessor ip) {
		setProcessor(title, ip);
	}

	/** A new image without pixels, with this one's calibration. */
	public ImagePlus createImagePlus() {
		ImagePlus imp = new ImagePlus();
		imp.calibration.pixelWidth = calibration.pixelWidth;
		imp.calibration.pixelHeight = calibration.pixelHeight;
		imp.calibration.pixelDepth = calibration.pixelDepth;
		imp.calibration.setUnit(calibration.getUnit());
		return imp;
	}

	/** @param title new title, null to keep the old one */
	public void setProcessor(String title, ImageProcessor ip) {
		if (title != null) {
			this.title = title;
		}
		this.ip = ip;
	}

	public ImageProcessor getProcessor() {
		return ip;
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	/** Sets the file information; a DICOM pixel size and slice thickness become the calibration. */
	public void setFileInfo(FileInfo fi) {
		fileInfo = fi;
		if (fi != null && fi.pixelSpacing != null) {
			calibration.pixelWidth = fi.pixelSpacing.pixelWidth;
			calibration.pixelHeight = fi.pixelSpacing.pixelHeight;
			calibration.setUnit(fi.pixelSpacing.unit);
			if (fi.sliceThickness > 0) {
				calibration.pixelDepth = fi.sliceThickness;
			}
		}
	}

	public Calibration getCalibration() {
		return calibration;
	}

	/** The VOI LUT of the image's DICOM header over processor values; null when there is none. */
	public VoiLut getVoiLut() {
		return fileInfo == null ? null : fileInfo.voiLut;
	}

	/** The pixels shown through the display range; null without pixels. */
	public Image getImage() {
		return ip == null ? null : ip.createImage();
	}

	/** The value of a pixel: {value} for grey images, {red, green, blue} for colour ones. */
	public int[] getPixel(int x, int y) {
		int[] v = new int[4];
		if (ip != null) {
			int p = ip.getPixel(x, y);
			if (ip.getType() == ImageProcessorType.COLOR) {
				v[0] = p >> 16 & 0xFF;
				v[1] = p >> 8 & 0xFF;
				v[2] = p & 0xFF;
			} else {
				v[0] = p;
			}
		}
		return v;
	}

	public Roi getRoi() {
		return roi;
	}

	/** Removes the region of interest, of the image and of its processor. */
	public void killRoi() {
		roi = null;
		if (ip != null) {
			ip.resetRoi();
		}
	}

	/** Statistics of the processor's region of interest; null without pixels. */
	public ImageStatistics getStatistics() {
		return ip == null ? null : new ImageStatistics(ip);
	}

	public int getWidth() {
		return ip == null ? 0 : ip.getWidth();
	}

	public int getHeight() {
		return ip == null ? 0 : ip.getHeight();
	}

	@Override
	public String toString() {
		return "ImagePlus[" + title + " " + getWidth() + "x" + getHeight() + "]";
	}
}

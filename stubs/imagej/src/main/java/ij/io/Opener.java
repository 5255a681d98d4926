// Stands in for ImageJ's ij.io.Opener: reads a common image file (PNG, JPEG, GIF, BMP, TIFF) as an ImagePlus.
package ij.io;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class Opener {
	private static final Logger log = Logger.getLogger(Opener.class);

	/**
	 * 8- and 16-bit grey images give byte and short images, all others RGB ones.
	 * @return the image with its FileInfo, null when the file cannot be read as an image
	 */
	public ImagePlus openImage(String path) {
		File file = new File(path);
		BufferedImage bi;
		try {
			bi = ImageIO.read(file);
		} catch (IOException e) {
			bi = null;
			log.error(path + ": " + e);
		}
		if (bi == null) {
			log.error(path + ": no image read");
			return null;
		}
		int w = bi.getWidth(), h = bi.getHeight();
		Raster r = bi.getRaster();
		int bits = r.getNumBands() == 1 && !(bi.getColorModel() instanceof IndexColorModel) ? r.getSampleModel().getSampleSize(0) : 0;
		ImageProcessor ip;
		if (bits == 8) {
			ip = new ByteProcessor(w, h, (byte[]) r.getDataElements(0, 0, w, h, null), null);
		} else if (bits == 16) {
			ip = new ShortProcessor(w, h, (short[]) r.getDataElements(0, 0, w, h, null), null);
		} else {
			ip = new ColorProcessor(w, h, bi.getRGB(0, 0, w, h, null, 0, w));
		}
		FileInfo fi = ip.createStandardFileInfo(1);
		fi.fileName = file.getName();
		fi.path = file.getPath();
		ImagePlus imp = new ImagePlus(fi.fileName, ip);
		imp.setFileInfo(fi);
		return imp;
	}
}

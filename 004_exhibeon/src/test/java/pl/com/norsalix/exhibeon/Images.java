/*
 * Builds 16-bit ImageJ frames from a per-pixel function, with matching pixel spacing in both file
 * info and calibration. It places a frame in a 400 x 400 viewer cell and renders that cell to an
 * RGB image for pixel checks.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ShortProcessor;

import java.awt.image.BufferedImage;

import pl.com.norsalix.exhibeon.gui.ImagePanel2;

/** Test images: a 16-bit frame whose pixel (x, y) holds v(x, y), shown in a cell. */
class Images {
	interface Value {
		int at(int x, int y);
	}

	static FrameImage frame(int w, int h, double spacing, Value v) {
		// Pixels are stored row-major, with (x, y) at y * w + x. The cast to short keeps the low
		// 16 bits, so values from 0 to 65535 keep their unsigned value.
		short[] px = new short[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				px[y * w + x] = (short) v.at(x, y);
		ImagePlus imp = new ImagePlus("test", new ShortProcessor(w, h, px, null));
		FileInfo fi = new FileInfo();
		fi.width = w;
		fi.height = h;
		fi.fileType = FileInfo.GRAY16_UNSIGNED;
		fi.bitsAllocated = 16;
		fi.bitsStored = 12;
		fi.highBit = 11;
		fi.rescaleType = "";
		fi.pixelWidth = fi.pixelHeight = spacing;
		// A window of width 4096 centred on 2048 spans 0 to 4096, covering the 12-bit stored
		// range.
		fi.windowCenter = 2048.0;
		fi.windowWidth = 4096.0;
		imp.setFileInfo(fi);
		imp.getCalibration().pixelWidth = imp.getCalibration().pixelHeight = spacing;
		return new FrameImage(imp, null);
	}

	static ImagePanel2 cell(FrameImage f) {
		ImagePanel2 p = new ImagePanel2(0, 400, 400, null);
		// The panel is sized explicitly so paint has a 400 x 400 area to draw into.
		p.setSize(400, 400);
		p.setImage(f);
		return p;
	}

	static BufferedImage paint(ImagePanel2 p) {
		BufferedImage b = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		p.paint(b.getGraphics());
		return b;
	}
}

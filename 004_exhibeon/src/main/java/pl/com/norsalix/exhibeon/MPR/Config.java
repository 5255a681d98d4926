/*
 * Builds a square short-valued slice image from the volume's first frame and renders planes into
 * it on one background renderer thread. The first show call starts the thread, and later calls
 * reconfigure it and wake it under the image's monitor. When rendering ends, the probe is created
 * or moved on the Swing event thread.
 */
package pl.com.norsalix.exhibeon.MPR;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ShortProcessor;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.med.pacsData.Frame;
import pl.com.norsalix.med.utils.coords.Point3DDouble;

/**
 * Controller of one MPR view: the plane (row and column directions) it cuts the volume with, the image the
 * slice is rendered into and the renderer thread; + and - zoom the view.
 */
public class Config {
	public static Logger log = Logger.getLogger(Config.class.getName());
	public static int flag;

	final MprView view;
	MprVolume volume;
	Point3DDouble row, col;
	ProbeOverlay probe;
	ProbeKind kind = ProbeKind.DERIVED;
	MprEventListener listener;
	double zoom = 1;
	final ImagePlus image;
	final PlaneFrame plane;
	private MprSliceRenderer renderer;
	/**
	 * The smaller of the first frame's two pixel sizes, so slice pixels are never coarser than the
	 * source in either direction.
	 */
	private final double spacing;

	public Config(MprView view, MprVolume volume, Point3DDouble row, Point3DDouble col) {
		this.view = view;
		this.volume = volume;
		this.row = row;
		this.col = col;
		Point3DDouble[] c = volume.getCorners();
		FileInfo first = volume.getFirstFrame().getImagePlus().getFileInfo();
		spacing = Math.min(first.pixelWidth, first.pixelHeight);
		// The square side spans the distance between corners 0 and 6 at that spacing, plus one
		// pixel; for example, 300 mm at 0.5 mm gives 601 pixels.
		int size = (int) Math.ceil(c[0].getDistance(c[6]) / spacing) + 1;
		image = new ImagePlus("", new ShortProcessor(size, size, null, null));
		// Rescale and window values come from the first frame, so the slice reads and displays in
		// the same units and window as the series.
		FileInfo fi = new FileInfo();
		fi.width = fi.height = size;
		fi.fileType = first.fileType;
		fi.rescaleSlope = first.rescaleSlope;
		fi.rescaleIntercept = first.rescaleIntercept;
		fi.rescaleType = first.rescaleType;
		fi.windowCenter = first.windowCenter;
		fi.windowWidth = first.windowWidth;
		fi.pixelWidth = fi.pixelHeight = spacing;
		image.setFileInfo(fi);
		image.getCalibration().pixelWidth = image.getCalibration().pixelHeight = spacing;
		// PlaneFrame answers position, orientation and spacing from this image's FileInfo, so the
		// values set in show are what the frame reports.
		plane = new PlaneFrame(image, volume.getFirstFrame());
		// Keys work whenever the view's window has focus, not only when the view does; each key
		// maps to its action through the class used as the key.
		view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), ZoomInAction.class);
		view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), ZoomOutAction.class);
		view.getActionMap().put(ZoomInAction.class, new ZoomInAction(this));
		view.getActionMap().put(ZoomOutAction.class, new ZoomOutAction(this));
	}

	/** renders the slice through point: the plane is centred on it */
	public void show(Point3DDouble point) {
		// Distance from the image centre to its edge; with 601 pixels at 0.5 mm, half is 150 mm,
		// and stepping back along row and column puts point at pixel 300, 300.
		double half = (image.getWidth() - 1) * spacing / 2;
		FileInfo fi = image.getFileInfo();
		fi.imagePositionPatient = new double[] { point.x - half * (row.x + col.x), point.y - half * (row.y + col.y),
				point.z - half * (row.z + col.z) };
		fi.imagePositionPatientP = new Point3DDouble(fi.imagePositionPatient);
		fi.imageOrientationPatient = new double[] { row.x, row.y, row.z, col.x, col.y, col.z };
		// Configuring and waking happen under the image's monitor, the same object handed to the
		// renderer, so notifyAll reaches a thread waiting on it.
		synchronized (image) {
			// The view is marked stale before each new render.
			view.setRendered(false);
			// Only the first show creates the thread; later calls reuse it with the new plane and
			// point.
			if (renderer == null) {
				renderer = new MprSliceRenderer(image, plane, volume, this, point);
				new Thread(renderer, "MPR " + view.hashCode()).start();
			} else {
				renderer.configure(image, plane, volume, 0, 0, image.getWidth(), image.getHeight(), point);
				image.notifyAll();
			}
		}
	}

	public void stop() {
		if (renderer != null) {
			// The request alone is not enough if the renderer is waiting; notifyAll wakes it so it
			// can see the request.
			renderer.requestStop();
			synchronized (image) {
				image.notifyAll();
			}
		}
	}

	/** the first slice shown gets the probe; later ones move it to the anchor */
	void onRenderFinished(final Point3DDouble anchor) {
		// Probe creation and repaint run on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The probe appears only once a listener is set and is created once; later renders
				// only move it.
				if (probe == null && listener != null) {
					probe = new ProbeOverlay(view, kind);
					probe.addListener(listener);
				}
				if (probe != null)
					probe.updatePosition(anchor);
				view.repaint();
			}
		});
	}

	static void requestRedraw(final Config c, boolean redraw) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Applies the stored zoom and keeps the current origin.
				c.view.setZoomAndOrigin(c.zoom, c.view.getViewOrigin());
				c.view.repaint();
			}
		});
	}

	static void updateSlice(Config c, MprVolume volume, int index, Point3DDouble point) {
		// The volume is replaced before show, so the render uses it.
		c.volume = volume;
		c.show(point);
	}

	/** frame of a rendered slice: its place, directions and spacing are those of the slice image */
	static class PlaneFrame extends FrameImage {
		PlaneFrame(ImagePlus imp, Frame template) {
			super(imp, template);
		}

		@Override
		public String getValue(int tag) {
			FileInfo fi = getImagePlus().getFileInfo();
			// DICOM Image Position (Patient), Image Orientation (Patient) and Pixel Spacing, the
			// last ordered row spacing then column spacing; any other tag goes to the template
			// frame.
			double[] v = tag == 0x00200032 ? fi.imagePositionPatient : tag == 0x00200037 ? fi.imageOrientationPatient
					: tag == 0x00280030 ? new double[] { fi.pixelHeight, fi.pixelWidth } : null;
			if (v == null)
				return super.getValue(tag);
			StringBuilder b = new StringBuilder();
			// Values are joined with backslashes as in a DICOM multi-value, for example 1.0 and
			// 0.5 give 1.0\0.5.
			for (double d : v)
				b.append(b.length() > 0 ? "\\" : "").append(d);
			return b.toString();
		}
	}
}

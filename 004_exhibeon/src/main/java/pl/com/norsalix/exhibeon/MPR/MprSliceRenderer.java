/*
 * Reslices a volume onto the pixel grid of one image. For each pixel in the set rectangle, it maps
 * the pixel into patient space, lets the MprVolume pick two nearby frames and a blend factor,
 * samples both frames and writes the weighted density. The thread holds the image's monitor while
 * it renders, shows the plane in the viewer, tells the controller, then waits on the image. Each
 * wake-up renders again until requestStop has been called. The fields voxel, diff, planes and
 * weights are scratch state that every pixel reuses.
 */
package pl.com.norsalix.exhibeon.MPR;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.measure.Calibration;
import ij.process.ImageStatistics;

import java.awt.Cursor;
import java.awt.Point;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.ImageViewport;
import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.med.utils.coords.Point2DDouble;
import pl.com.norsalix.med.utils.coords.Point3DDouble;

public class MprSliceRenderer implements Runnable {

	public static Logger log = Logger.getLogger(MprSliceRenderer.class.getName());

	private static final String[] encodedStrings = { "", "", "", "", "", "", "", "", "", "" };

	Point3DDouble anchor;
	/**
	 * When set, the time taken by each pass is measured for the debug log.
	 */
	boolean active = true;
	FrameImage plane;
	FileInfo fileInfo;
	Point2DDouble planeCoords = new Point2DDouble(0,0);
	Point3DDouble voxel = new Point3DDouble(0,0,0);
	Point pixel = new Point();
	Point3DDouble origin;
	Point3DDouble rowDir;
	Point3DDouble colDir;
	double[] orientation;
	double pixelWidth, pixelHeight, extra;
	Point3DDouble diff = new Point3DDouble(0,0,0);
	Point3DDouble rowVec;
	Point3DDouble colVec;
	int count;
	MprVolume dataset;
	int originX;
	int width;
	int originY;
	int height;
	MprView viewer;
	Config controller;

	boolean aborted = false;
	boolean stopRequested = false;
	ImagePlus imagePlus;
	Point3DDouble cursorPos = new Point3DDouble();
	/**
	 * The two frames around the current voxel, with their weights held at the same index in
	 * weights.
	 */
	FrameImage[] planes = new FrameImage[2];
	double[] weights = new double[2];
	ImageStatistics stats = null;

	/**
	 * The region starts at 0,0 and spans the whole image, and the controller's view becomes the
	 * target viewer.
	 */
	public MprSliceRenderer(ImagePlus image, FrameImage plane, MprVolume dataset, Config controller,
			Point3DDouble anchor) {
		int flag = MprVolume.flag;
		this.originX = 0;
		this.originY = 0;
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.controller = controller;
		this.configure(image, plane, dataset, this.originX, this.originY, this.width, this.height, anchor);
		this.viewer = this.controller.view;
		if (pl.com.norsalix.exhibeon.Config.optionToggled) {
			flag++;
			MprVolume.flag = flag;
		}
	}

	/**
	 * origin, rowDir and colDir are taken from the plane and then overwritten with the FileInfo
	 * values. imageOrientationPatient must have six entries: the first three give the row
	 * direction, the last three the column direction.
	 */
	public void configure(ImagePlus image, FrameImage plane, MprVolume dataset, int originX, int originY, int width,
			int height, Point3DDouble anchor) {
		int flag = MprVolume.flag;
		this.imagePlus = image;
		this.plane = plane;
		origin = plane.getPosition();
		rowDir = plane.getRowOrientation();
		colDir = plane.getColOrientation();
		this.anchor = anchor;
		FileInfo fileInfo = image.getFileInfo();
		origin.x = fileInfo.imagePositionPatient[0];
		origin.y = fileInfo.imagePositionPatient[1];
		origin.z = fileInfo.imagePositionPatient[2];
		orientation = fileInfo.imageOrientationPatient;
		rowDir.setPosition(orientation[0], orientation[1], orientation[2]);
		colDir.setPosition(orientation[3], orientation[4], orientation[5]);
		pixelWidth = fileInfo.pixelWidth;
		pixelHeight = fileInfo.pixelHeight;
		this.dataset = dataset;
		this.originX = originX;
		this.originY = originY;
		this.width = width;
		this.height = height;
		if (flag != 0) {
			pl.com.norsalix.exhibeon.Config.optionToggled = !pl.com.norsalix.exhibeon.Config.optionToggled;
		}
	}

	@Override
	public void run() {
		renderSlice();
	}

	/**
	 * This only sets the flag. A renderer blocked in wait exits at its next wake-up without
	 * rendering again.
	 */
	public void requestStop() {
		stopRequested = true;
		if (MprVolume.flag == 0) {
			if (!log.isDebugEnabled()) {
				return;
			}
		}
		log.debug(encodedStrings[0]);
	}

	public boolean isStopRequested() {
		return stopRequested;
	}

	private void renderSlice() {
		int flag = MprVolume.flag;
		// The whole loop holds the image's monitor, so that imagePlus.wait can release it and
		// another thread can trigger a re-render by notifying the same image.
		synchronized (imagePlus) {
			while (true) {
				if (log.isDebugEnabled()) {
					log.debug(encodedStrings[8] + imagePlus.toString() + "" + Integer.toHexString(imagePlus.hashCode()) + encodedStrings[5] + viewer.toString());
				}
				long startTime = 0;
				if (flag == 0) {
					if (active) {
						startTime = System.nanoTime();
					}
				}
				// Pixels outside the volume get the histogram minimum of the volume's last frame.
				// Its statistics are computed once and cached in this.stats.
				ImagePlus firstImage = dataset.getLastFrame().getImagePlus();
				ImageStatistics stats = this.stats;
				if (flag == 0) {
					if (stats == null) {
						this.stats = firstImage.getStatistics();
					}
					stats = this.stats;
				}
				int backgroundColor = (int) stats.histMin;
				viewer.getRootPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				double limit1 = 0.05;
				double limit2 = 1.0 - limit1;
				// width and height act as exclusive end coordinates, not extents. With originX 10
				// and width 50, columns 10 to 49 are drawn.
				for (int y1 = originY; y1 < height; y1++) {
					for (int x1 = originX; x1 < width; x1++) {
						// A pixel becomes origin plus x·spacing along rowDir plus y·spacing along
						// colDir. For example, pixel (10,4) at 0.5 mm spacing lies 5 mm along
						// rowDir and 2 mm along colDir.
						double scaledX = (double) x1 * pixelWidth;
						double scaledY = (double) y1 * pixelHeight;
						voxel.x = (scaledX * rowDir.x) + (scaledY * colDir.x) + origin.x;
						voxel.y = (scaledX * rowDir.y) + (scaledY * colDir.y) + origin.y;
						voxel.z = (scaledX * rowDir.z) + (scaledY * colDir.z) + origin.z;
						double v = dataset.interpolateFrames(voxel, planes);
						// negative result: the point lies outside the volume
						if (v < 0) {
							imagePlus.ip.putPixel(x1, y1, backgroundColor);
							continue;
						}
						// snap weights close to either frame onto it
						if (v < limit1) {
							v = 0;
						}
						if (v > limit2) {
							v = 1;
						}
						// v weights planes[1] and 1−v weights planes[0]. For example, v 0.3 gives
						// 0.7 and 0.3, and a snapped weight of 0 skips that frame below.
						weights[0] = 1.0D - v;
						weights[1] = v;
						double density = 0.0;
						planes[0].getNormalVector();
						for (int pi = 0; pi < planes.length; ++pi) {
							if (weights[pi] < 0.000001D) {
								continue;
							}
							ImagePlus iplane = planes[pi].getImagePlus();

							// The voxel's offset from the frame's position, projected on the
							// frame's row and column directions, gives in-plane millimetres.
							voxel.substract(
									planes[pi].getImagePlus().getFileInfo().imagePositionPatientP,
									diff);
							rowVec = planes[pi].getRowOrientation();
							colVec = planes[pi].getColOrientation();
							planeCoords.x = diff.dotProduct(rowVec);
							planeCoords.y = diff.dotProduct(colVec);
							Calibration pc = iplane.getCalibration();
							// Subtracting 0.49 before rounding works almost like floor: 3.7 px
							// gives round(3.21) = 3, but 3.99 gives 4.
							pixel.x = (int) Math
									.round((planeCoords.x / pc.pixelWidth) - 0.49);
							pixel.y = (int) Math
									.round((planeCoords.y / pc.pixelHeight) - 0.49);
							double pixValue = iplane.ip.getPixel(pixel.x, pixel.y);
							density += pixValue * weights[pi];
						}
						int idensity = (int) density;
						imagePlus.ip.putPixel(x1, y1, idensity);
					}
				}
				if (active) {
					long endTime = System.nanoTime();
					if (log.isDebugEnabled()) {
						log.debug(String.format(
								encodedStrings[3],
								(double) (endTime - startTime) * 1.0e-6D,
								originX,
								Integer.toHexString(imagePlus.hashCode()),
								imagePlus.toString()));
					}
				}
				// The viewer switches only when it shows a different frame. When a viewport
				// exists, its lock serialises setImage with other holders of that lock.
				if (viewer.getDisplayedFrame() != plane) {
					if (imagePlus.hashCode() != plane.getImagePlus().hashCode()) {
						if (log.isDebugEnabled()) {
							log.debug(imagePlus.hashCode()
									+ encodedStrings[4]
									+ plane.getImagePlus().hashCode());
						}
					}
					if (log.isDebugEnabled()) {
						log.debug(encodedStrings[1]
								+ Integer.toHexString(plane.hashCode()) + encodedStrings[7]
								+ Integer.toHexString(plane.getImagePlus().hashCode())
								+ encodedStrings[9]
								+ Integer.toHexString(viewer.hashCode()));
					}
					if (viewer.viewport == null) {
						viewer.setImage(plane);
					} else {
						synchronized (viewer.viewport) {
							viewer.setImage(plane);
						}
					}
				}
				viewer.getRootPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				viewer.setRendered(true);

				controller.onRenderFinished(anchor);
				try {
					if (log.isDebugEnabled()) {
						log.debug(encodedStrings[6]
								+ Integer.toHexString(imagePlus.hashCode()));
					}

					// An interrupt is only printed. The loop then renders again unless a stop was
					// requested.
					imagePlus.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (stopRequested) {
					if (log.isDebugEnabled()) {
						log.debug(encodedStrings[2]
								+ Integer.toHexString(imagePlus.hashCode()));
					}
					return;
				}
			}
		}
	}

	public ImagePlus getImagePlus2() {
		return imagePlus;
	}

}

package pl.com.norsalix.med.pacsData;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

import com.torreria.MultiTreeMap;

import ij.ImagePlus;
import ij.io.FileInfo;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;
import pl.com.norsalix.med.utils.coords.Point2DDouble;
import pl.com.norsalix.med.utils.coords.Point3DDouble;

/**
 * One frame of an instance: its image, decoded on demand and freed under memory pressure, and
 * its place in patient space (Image Position/Orientation (Patient), Pixel Spacing; from the
 * per-frame or shared functional groups of multi-frame images). Pixel (column, row) coordinates
 * are those of the shown image, flips included.
 */
public abstract class Frame extends DicomData {
	protected static Logger LOGGER = Logger.getLogger(Frame.class.getName());
	private static final int IPP = 0x00200032, IOP = 0x00200037, PIXEL_SPACING = 0x00280030,
			IMAGER_PIXEL_SPACING = 0x00181164;

	/** number of the frame in its instance, from 0 */
	protected int relatedFrameNr;
	protected FileInfo fileInfo;
	private DicomDataSet perFrame;
	/** frame whose place a derived frame takes */
	private final Frame template;
	private final boolean fixedImage;
	private ImagePlus imagePlus;
	private long lastAccess;
	private int protectedUsers;
	private boolean flipHorizontal, flipVertical;

	public Frame(Instance parent, int frameNr) {
		this(parent, frameNr, null);
	}

	public Frame(Instance parent, int frameNr, DicomDataSet perFrameItem) {
		super(parent);
		relatedFrameNr = frameNr;
		perFrame = perFrameItem;
		if (perFrame != null) {
			perFrame.setFindRecursive(true);
		}
		template = null;
		fixedImage = false;
	}

	/** a frame showing imp in the place of template */
	public Frame(ImagePlus imp, Frame template) {
		super(template == null ? null : template.getParentNode());
		this.template = template;
		imagePlus = imp;
		fixedImage = true;
		fileInfo = imp == null ? null : imp.getFileInfo();
		if (template != null) {
			relatedFrameNr = template.relatedFrameNr;
			flipHorizontal = template.flipHorizontal;
			flipVertical = template.flipVertical;
		}
	}

	public Instance getParent() {
		return (Instance) getParentNode();
	}

	public Instance getInstance() {
		return getParent();
	}

	public ImagePlus getImagePlus() {
		return getImagePlus(true, false);
	}

	/**
	 * @param touch whether this counts as a use (for freeing the least recently used)
	 * @param protect whether the image stays until removeMemoryProtectedUser
	 */
	public synchronized ImagePlus getImagePlus(boolean touch, boolean protect) {
		if (imagePlus == null && !fixedImage) {
			DicomImageReader r = getImageReader();
			if (r != null) {
				imagePlus = r.getFrame(relatedFrameNr);
				if (imagePlus != null && imagePlus.getProcessor() != null) {
					if (flipHorizontal) {
						imagePlus.getProcessor().flipHorizontal();
					}
					if (flipVertical) {
						imagePlus.getProcessor().flipVertical();
					}
				}
			}
		}
		if (touch || lastAccess == 0) {
			lastAccess = System.currentTimeMillis();
		}
		if (protect) {
			protectedUsers++;
		}
		return imagePlus;
	}

	/** the image when it is decoded, without decoding */
	public ImagePlus getImagePlusPureGetter() {
		return imagePlus;
	}

	public FileInfo getFileInfo() {
		if (fileInfo != null) {
			return fileInfo;
		}
		ImagePlus imp = imagePlus;
		if (imp != null && imp.getFileInfo() != null) {
			return imp.getFileInfo();
		}
		return getParent() == null ? null : getParent().getFileInfo();
	}

	public DicomImageReader getImageReader() {
		return getParent() == null ? null : getParent().getImageReader();
	}

	/** drops the decoded image unless a user protects it */
	public synchronized void free() {
		if (!fixedImage && protectedUsers <= 0) {
			imagePlus = null;
		}
	}

	public synchronized void addMemoryProtectedUser() {
		protectedUsers++;
	}

	public synchronized void removeMemoryProtectedUser() {
		if (protectedUsers > 0) {
			protectedUsers--;
		}
	}

	public int fillFramesSortedByAccessTime(MultiTreeMap<Long, DicomData> frames) {
		if (imagePlus == null || fixedImage) {
			return 0;
		}
		frames.put(lastAccess, this);
		return 1;
	}

	public int getWidth() {
		ImagePlus imp = imagePlus;
		return imp != null ? imp.getWidth() : intValue(COLUMNS);
	}

	public int getHeight() {
		ImagePlus imp = imagePlus;
		return imp != null ? imp.getHeight() : intValue(ROWS);
	}

	public int getIteratedFrameNr() {
		return relatedFrameNr;
	}

	public boolean isFlipHorizontal() {
		return flipHorizontal;
	}

	public boolean isFlipVertical() {
		return flipVertical;
	}

	public synchronized void flipHorizontalImage() {
		flipHorizontal = !flipHorizontal;
		if (imagePlus != null && imagePlus.getProcessor() != null) {
			imagePlus.getProcessor().flipHorizontal();
		}
	}

	public synchronized void flipVerticalImage() {
		flipVertical = !flipVertical;
		if (imagePlus != null && imagePlus.getProcessor() != null) {
			imagePlus.getProcessor().flipVertical();
		}
	}

	/** value of tag for this frame: per-frame item, shared item, instance; "" when absent */
	public String getValue(int tag) {
		if (template != null) {
			return template.getValue(tag);
		}
		Instance i = getParent();
		if (perFrame == null && i != null && i.isMultiframe()) {
			perFrame = i.getFunctionalGroup(relatedFrameNr);
			if (perFrame != null) {
				perFrame.setFindRecursive(true);
			}
		}
		String v = perFrame == null ? "" : perFrame.getStringValueForElement(tag).trim();
		if (v.length() == 0 && i != null && i.isMultiframe()) {
			DicomDataSet shared = i.getFunctionalGroup(-1);
			if (shared != null) {
				shared.setFindRecursive(true);
				v = shared.getStringValueForElement(tag).trim();
			}
		}
		return v.length() > 0 || i == null ? v : i.getValue(tag);
	}

	private int intValue(int tag) {
		try {
			return Integer.parseInt(getValue(tag).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private double[] doubles(int tag, int n) {
		String[] s = getValue(tag).split("\\\\");
		if (s.length < n) {
			return null;
		}
		double[] d = new double[n];
		try {
			for (int k = 0; k < n; k++) {
				d[k] = Double.parseDouble(s[k].trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return d;
	}

	/** row spacing, column spacing in mm (1, 1 when unknown) */
	private double[] spacing() {
		double[] s = doubles(PIXEL_SPACING, 2);
		if (s == null) {
			s = doubles(IMAGER_PIXEL_SPACING, 2);
		}
		return s == null || s[0] <= 0 || s[1] <= 0 ? new double[] { 1, 1 } : s;
	}

	/** how the pixel size is known: as the decoded image's file info says, else from the attributes */
	public FileInfo.PixelSpacingCalibrationMode getPixelSpacingCalibrationMode() {
		ImagePlus imp = imagePlus;
		FileInfo fi = fileInfo != null ? fileInfo : imp != null ? imp.getFileInfo() : null;
		if (fi != null) {
			return fi.getPixelSpacingCalibrationMode();
		}
		return doubles(PIXEL_SPACING, 2) != null ? FileInfo.PixelSpacingCalibrationMode.PIXEL_SPACING
				: doubles(IMAGER_PIXEL_SPACING, 2) != null ? FileInfo.PixelSpacingCalibrationMode.IMAGER_PIXEL_SPACING
						: FileInfo.PixelSpacingCalibrationMode.NONE;
	}

	public boolean isImageOrientationSet() {
		return doubles(IOP, 6) != null;
	}

	/** Image Orientation (Patient): row then column direction cosines (axial when unknown) */
	public double[] getImageOrientation() {
		double[] o = doubles(IOP, 6);
		return o == null ? new double[] { 1, 0, 0, 0, 1, 0 } : o;
	}

	/** Image Position (Patient) of the first stored pixel (0 when unknown) */
	private Point3DDouble origin() {
		double[] p = doubles(IPP, 3);
		return p == null ? new Point3DDouble(0, 0, 0) : new Point3DDouble(p);
	}

	/** position of the upper left pixel as shown */
	public Point3DDouble getPosition() {
		return new Point3DDouble(getPatientPixelLocation(0, 0));
	}

	/** direction of growing column index, as shown */
	public Point3DDouble getRowOrientation() {
		double[] o = getImageOrientation();
		Point3DDouble r = new Point3DDouble(o[0], o[1], o[2]);
		if (flipHorizontal) {
			r.reverse();
		}
		return r;
	}

	/** direction of growing row index, as shown */
	public Point3DDouble getColOrientation() {
		double[] o = getImageOrientation();
		Point3DDouble c = new Point3DDouble(o[3], o[4], o[5]);
		if (flipVertical) {
			c.reverse();
		}
		return c;
	}

	/** unit normal of the image plane (row x column of the stored image) */
	public Point3DDouble getNormalVector() {
		double[] o = getImageOrientation();
		return new Point3DDouble(o[0], o[1], o[2]).crossProd(new Point3DDouble(o[3], o[4], o[5])).normalize();
	}

	public Point3DDouble getFrameMiddlePoint() {
		double[] s = spacing();
		Point3DDouble p = getPosition(), r = getRowOrientation(), c = getColOrientation();
		double u = (getWidth() - 1) * s[1] / 2, v = (getHeight() - 1) * s[0] / 2;
		return new Point3DDouble(p.x + u * r.x + v * c.x, p.y + u * r.y + v * c.y, p.z + u * r.z + v * c.z);
	}

	/** patient coordinates (mm) of the shown pixel (x = column, y = row) */
	public double[] getPatientPixelLocation(int x, int y) {
		double[] o = getImageOrientation(), s = spacing();
		Point3DDouble p = origin();
		double col = flipHorizontal ? getWidth() - 1 - x : x;
		double row = flipVertical ? getHeight() - 1 - y : y;
		double u = col * s[1], v = row * s[0];
		return new double[] { p.x + u * o[0] + v * o[3], p.y + u * o[1] + v * o[4], p.z + u * o[2] + v * o[5] };
	}

	/** the corners: upper left, upper right, lower left, lower right */
	public Point3DDouble[] getCorners1243() {
		int w = getWidth() - 1, h = getHeight() - 1;
		return new Point3DDouble[] { new Point3DDouble(getPatientPixelLocation(0, 0)),
				new Point3DDouble(getPatientPixelLocation(w, 0)), new Point3DDouble(getPatientPixelLocation(0, h)),
				new Point3DDouble(getPatientPixelLocation(w, h)) };
	}

	/**
	 * Where point lies on the frame's plane: in mm from the upper left pixel, or in shown pixels.
	 * @return null when point is null
	 */
	public Point2DDouble getMilimeterPositionOnFrame(Point3DDouble point, boolean inPixels) {
		if (point == null) {
			return null;
		}
		Point3DDouble d = point.substract(getPosition());
		double[] s = spacing();
		double u = d.dotProduct(getRowOrientation()), v = d.dotProduct(getColOrientation());
		return inPixels ? new Point2DDouble(u / s[1], v / s[0]) : new Point2DDouble(u, v);
	}

	/**
	 * The line where other's plane cuts this frame, as two points in mm from the upper left shown pixel (the
	 * image coordinates of the cell that shows the frame).
	 * @return null when the planes are parallel or their places unknown; an element is null when
	 *         the line misses the frame
	 */
	public Point2DDouble[] getCrossectionPointsFarameCoordinates(Frame other) {
		if (other == null || !isImageOrientationSet() || !other.isImageOrientationSet()) {
			return null;
		}
		Point3DDouble n = other.getNormalVector();
		if (Math.abs(n.dotProduct(getNormalVector())) > 0.9999) {
			return null;
		}
		double base = n.dotProduct(other.getPosition());
		int w = getWidth() - 1, h = getHeight() - 1;
		int[][] corners = { { 0, 0 }, { w, 0 }, { w, h }, { 0, h } };
		ArrayList<Point2DDouble> cut = new ArrayList<Point2DDouble>();
		for (int k = 0; k < 4 && cut.size() < 2; k++) {
			int[] a = corners[k], b = corners[(k + 1) % 4];
			double da = n.dotProduct(new Point3DDouble(getPatientPixelLocation(a[0], a[1]))) - base;
			double db = n.dotProduct(new Point3DDouble(getPatientPixelLocation(b[0], b[1]))) - base;
			if (da == db || da * db > 0 || db == 0) {
				continue;
			}
			double t = da / (da - db);
			Point2DDouble p = new Point2DDouble(a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1]));
			if (cut.isEmpty() || cut.get(0).distance(p) > 1e-6) {
				cut.add(p);
			}
		}
		double[] s = spacing();
		for (Point2DDouble p : cut) {
			p.x *= s[1];
			p.y *= s[0];
		}
		return new Point2DDouble[] { cut.size() > 0 ? cut.get(0) : null, cut.size() > 1 ? cut.get(1) : null };
	}

	/**
	 * Patient directions (L/R, A/P, H/F; strongest first) at a side of the shown image.
	 * @param side 0 top, 1 left, 2 bottom, 3 right
	 */
	public String getImageSidesDescription(int side) {
		Point3DDouble d = side % 2 == 0 ? getColOrientation() : getRowOrientation();
		if (side < 2) {
			d.reverse();
		}
		double[] c = { d.x, d.y, d.z };
		String[][] letters = { { "R", "L" }, { "A", "P" }, { "F", "H" } };
		StringBuilder sb = new StringBuilder();
		boolean[] used = new boolean[3];
		for (int n = 0; n < 3; n++) {
			int best = -1;
			for (int k = 0; k < 3; k++) {
				if (!used[k] && Math.abs(c[k]) > 0.1 && (best < 0 || Math.abs(c[k]) > Math.abs(c[best]))) {
					best = k;
				}
			}
			if (best < 0) {
				break;
			}
			used[best] = true;
			sb.append(letters[best][c[best] > 0 ? 1 : 0]);
		}
		return sb.toString();
	}

	public String getModalityString() {
		return getParent() == null ? "" : getParent().getModalityString();
	}

	public PatternPatient createPatternPatient(int mask) {
		return getParent().createPatternPatient(mask);
	}

	public Source getParentSource() {
		return getParent() == null ? null : getParent().getParentSource();
	}

	public void addChild(DatasetReader reader, PatternPatient pattern) {
		// a frame has no children
	}

	public String toString(String lineBreak) {
		return toString();
	}

	public DicomData getScrollableObject() {
		return getParent() == null ? this : getParent().getScrollableObject();
	}

	public Study getRelatedStudy() {
		return getParent() == null ? null : getParent().getRelatedStudy();
	}

	public Study getParentStudy() {
		return getParent() == null ? null : getParent().getParentStudy();
	}

	public String getPopupMenuString(String prefix) {
		return prefix + (relatedFrameNr + 1);
	}

	protected void addDicomDirDataElements(DicomDataSet dds, File root) {
		// the instance is the record
	}

	public Vector<Instance> getInstanceList(ThumbsOrFramesMode mode) {
		Vector<Instance> v = new Vector<Instance>();
		if (getParent() != null) {
			v.add(getParent());
		}
		return v;
	}

	public Instance getFirstInstance() {
		return getParent();
	}

	public String getUniqueKey() {
		return Integer.toString(relatedFrameNr);
	}

	public String getSortedKey() {
		return pad(getUniqueKey());
	}

	protected String createThumbDescription() {
		return (getParent() == null ? "" : getParent().getInsNRString() + ":") + (relatedFrameNr + 1);
	}
}

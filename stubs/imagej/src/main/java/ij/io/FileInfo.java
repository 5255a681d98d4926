// Stands in for ImageJ's ij.io.FileInfo as patched for the viewer: how an image is stored, and the DICOM
// attributes of an image read from its header by a DicomTagReader.
package ij.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataElement;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.dicomReader.dicomData.DicomStream;
import pl.com.norsalix.med.dicomReader.utils.PixelSpacing;
import pl.com.norsalix.med.utils.coords.Point3DDouble;
import pl.com.norsalix.med.utils.lut.VoiLut;

public class FileInfo implements Cloneable {
	/** Source of the pixel size: Pixel Spacing (0028,0030), Imager Pixel Spacing (0018,1164) or none. */
	public enum PixelSpacingCalibrationMode {
		PIXEL_SPACING, IMAGER_PIXEL_SPACING, NONE
	}

	/** Values of fileType. */
	public static final int GRAY8 = 0, GRAY16_SIGNED = 1, GRAY16_UNSIGNED = 2, GRAY32_INT = 3, GRAY32_FLOAT = 4, RGB = 6,
			RGB_PLANAR = 7, BITMAP = 8, GRAY32_UNSIGNED = 11;
	private static final Logger log = Logger.getLogger(FileInfo.class);
	/** The DICOM default transfer syntax, assumed for a data set without meta information. */
	private static final String IMPLICIT_VR_LITTLE_ENDIAN = "1.2.840.10008.1.2";

	public int fileType = GRAY8;
	public int width, height;
	/** MONOCHROME1: the lowest value is shown white. */
	public boolean whiteIsZero;
	public int samplesPerPixel = 1;
	public double pixelWidth = 1, pixelHeight = 1;
	public int numberOfFrames = 1;
	public int bytesPerFrame;
	public String transferSyntaxUid;
	public String frameOfReferenceUID;
	public int bitsAllocated, bitsStored, highBit;
	public String photoInterpretation;
	/** Image Position (Patient), x y z of the first pixel, and Image Orientation (Patient); null when absent. */
	public double[] imagePositionPatient, imageOrientationPatient;
	public Point3DDouble imagePositionPatientP;
	public double rescaleSlope = 1, rescaleIntercept;
	public String rescaleType;
	/** First Window Width / Window Center; null when absent. */
	public Double windowWidth, windowCenter;
	public double sliceThickness;
	/** Pixel size in use (see {@link #getPixelSpacingCalibrationMode()}); null when the image is not DICOM. */
	public PixelSpacing pixelSpacing;
	/** First VOI LUT of the image as a table over processor values (signed data offset by 32768); null if none. */
	public VoiLut voiLut;
	String fileName, path;
	private String sopClassUid;
	/** Pixel Spacing and Imager Pixel Spacing: row spacing, column spacing. */
	private double[] spacing, imagerSpacing;
	private PixelSpacingCalibrationMode mode = PixelSpacingCalibrationMode.NONE;
	private DicomDataElement pixelData;
	private DicomStream stream;

	public FileInfo() {
	}

	/** The image attributes of a DICOM file whose tags the reader has read. */
	public FileInfo(DicomTagReader r) {
		path = r.getPath();
		fileName = new File(path).getName();
		transferSyntaxUid = text(r, 0x00020010);
		if (transferSyntaxUid.isEmpty()) {
			transferSyntaxUid = IMPLICIT_VR_LITTLE_ENDIAN;
		}
		sopClassUid = text(r, 0x00080016);
		width = num(r, 0x00280011, 0);
		height = num(r, 0x00280010, 0);
		samplesPerPixel = num(r, 0x00280002, 1);
		numberOfFrames = Math.max(1, num(r, 0x00280008, 1));
		bitsAllocated = num(r, 0x00280100, 8);
		bitsStored = num(r, 0x00280101, bitsAllocated);
		highBit = num(r, 0x00280102, bitsStored - 1);
		boolean signed = num(r, 0x00280103, 0) == 1;
		photoInterpretation = text(r, 0x00280004);
		whiteIsZero = photoInterpretation.equals("MONOCHROME1");
		if (samplesPerPixel > 1) {
			fileType = num(r, 0x00280006, 0) == 1 ? RGB_PLANAR : RGB;
		} else if (bitsAllocated == 1) {
			fileType = BITMAP;
		} else if (bitsAllocated <= 8) {
			fileType = GRAY8;
		} else if (bitsAllocated <= 16) {
			fileType = signed ? GRAY16_SIGNED : GRAY16_UNSIGNED;
		} else {
			fileType = signed ? GRAY32_INT : GRAY32_UNSIGNED;
		}
		bytesPerFrame = (int) (((long) width * height * samplesPerPixel * bitsAllocated + 7) / 8);
		frameOfReferenceUID = text(r, 0x00200052);
		imagePositionPatient = nums(r, 0x00200032, 3);
		imageOrientationPatient = nums(r, 0x00200037, 6);
		if (imagePositionPatient != null) {
			imagePositionPatientP = new Point3DDouble(imagePositionPatient);
		}
		rescaleSlope = num(r, 0x00281053, 1.0);
		rescaleIntercept = num(r, 0x00281052, 0.0);
		rescaleType = text(r, 0x00281054);
		double[] v = nums(r, 0x00281050, 1);
		windowCenter = v == null ? null : v[0];
		v = nums(r, 0x00281051, 1);
		windowWidth = v == null ? null : v[0];
		sliceThickness = num(r, 0x00180050, 0.0);
		spacing = size(nums(r, 0x00280030, 2));
		imagerSpacing = size(nums(r, 0x00181164, 2));
		setPixelSpacingCalibrationModeBoolean(true);
		pixelData = r.findElement(0x7FE00010);
		voiLut = readVoiLut(r);
	}

	private static String text(DatasetReader r, int tag) {
		return r.getStringValueForElement(tag).trim();
	}

	/** The first count numbers of a (multi-valued) element; null when absent or not numeric. */
	private static double[] nums(DatasetReader r, int tag, int count) {
		String[] s = text(r, tag).split("\\\\");
		if (s.length < count) {
			return null;
		}
		double[] v = new double[count];
		try {
			for (int i = 0; i < count; i++) {
				v[i] = Double.parseDouble(s[i].trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return v;
	}

	private static double[] size(double[] s) {
		return s != null && s[0] > 0 && s[1] > 0 ? s : null;
	}

	private static int num(DatasetReader r, int tag, int def) {
		double[] v = nums(r, tag, 1);
		return v == null ? def : (int) v[0];
	}

	private static double num(DatasetReader r, int tag, double def) {
		double[] v = nums(r, tag, 1);
		return v == null ? def : v[0];
	}

	/**
	 * The first item of the VOI LUT Sequence (0028,3010) turned into a table over processor values: a processor
	 * value is a stored value (plus 32768 for signed data), rescaled to the modality value the LUT maps.
	 */
	private VoiLut readVoiLut(DicomTagReader r) {
		DicomDataElement seq = r.findElement(0x00283010);
		Vector<DicomDataSet> items = seq == null || seq.getSubDataSet() == null ? null : seq.getSubDataSet().getSubDatasets();
		if (items == null || items.isEmpty()) {
			return null;
		}
		double[] d = nums(items.get(0), 0x00283002, 3);
		DicomDataElement e = items.get(0).findElement(0x00283006);
		byte[] b = e == null ? null : e.getBytes();
		if (d == null || b == null) {
			return null;
		}
		int n = d[0] == 0 ? 65536 : (int) d[0], first = (int) d[1];
		if (first > 32767 && fileType == GRAY16_SIGNED) {
			first -= 65536; // descriptor read as US
		}
		int[] data = new int[n];
		for (int i = 0; i < n; i++) {
			data[i] = b.length >= 2 * n ? (b[2 * i] & 0xFF) | (b[2 * i + 1] & 0xFF) << 8 : i < b.length ? b[i] & 0xFF : 0;
		}
		double slope = rescaleSlope == 0 ? 1 : rescaleSlope;
		int off = fileType == GRAY16_SIGNED ? 32768 : 0;
		double a = (first - rescaleIntercept) / slope + off, z = (first + n - 1 - rescaleIntercept) / slope + off;
		int lo = (int) Math.max(0, Math.ceil(Math.min(a, z))), hi = (int) Math.min(65535, Math.floor(Math.max(a, z)));
		if (hi < lo) {
			return null;
		}
		int[] table = new int[hi - lo + 1];
		for (int p = lo; p <= hi; p++) {
			int k = (int) Math.round((p - off) * slope + rescaleIntercept) - first;
			table[p - lo] = data[Math.max(0, Math.min(n - 1, k))];
		}
		return new VoiLut(lo, table);
	}

	/**
	 * Chooses the pixel size: Pixel Spacing first when true, else Imager Pixel Spacing first; the other one when
	 * the first is absent; 1 pixel when both are.
	 * @return the pixel size now in use
	 */
	public PixelSpacing setPixelSpacingCalibrationModeBoolean(boolean pixelSpacingFirst) {
		double[] a = pixelSpacingFirst ? spacing : imagerSpacing, s = a != null ? a : pixelSpacingFirst ? imagerSpacing : spacing;
		mode = s == null ? PixelSpacingCalibrationMode.NONE : s == spacing ? PixelSpacingCalibrationMode.PIXEL_SPACING
				: PixelSpacingCalibrationMode.IMAGER_PIXEL_SPACING;
		pixelSpacing = new PixelSpacing();
		pixelSpacing.pixelWidth = pixelWidth = s == null ? 1 : s[1];
		pixelSpacing.pixelHeight = pixelHeight = s == null ? 1 : s[0];
		pixelSpacing.unit = s == null ? "pixel" : "mm";
		return pixelSpacing;
	}

	public PixelSpacingCalibrationMode getPixelSpacingCalibrationMode() {
		return mode;
	}

	/** The source and size of a pixel, e.g. for a tool tip. */
	public String getDescription() {
		return mode + ": " + pixelWidth + " x " + pixelHeight + (pixelSpacing == null ? "" : " " + pixelSpacing.unit);
	}

	/** Whether the SOP class is one of the DX family (Digital X-Ray, Mammography, Intra-Oral) of PS3.3. */
	public boolean isDxFamilyIOD() {
		return sopClassUid != null && sopClassUid.startsWith("1.2.840.10008.5.1.4.1.1.1.");
	}

	/** The Pixel Data (7FE0,0010) element: its value offset, or its fragments when encapsulated. */
	public DicomDataElement getPixelDataElement() {
		return pixelData;
	}

	/** A stream over the file, opened on first use and again after {@link #closeDicomStream()}. */
	public synchronized DicomStream getDicomStream() throws FileNotFoundException {
		if (stream == null) {
			stream = new DicomStream(path);
		}
		return stream;
	}

	public synchronized void closeDicomStream() {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			log.warn(path + ": " + e);
		}
		stream = null;
	}

	public String getFileName() {
		return fileName;
	}

	public String getPath() {
		return path;
	}

	/** Name of the fileType. */
	public String getType() {
		switch (fileType) {
		case GRAY8:
			return "GRAY8";
		case GRAY16_SIGNED:
			return "GRAY16_SIGNED";
		case GRAY16_UNSIGNED:
			return "GRAY16_UNSIGNED";
		case GRAY32_INT:
			return "GRAY32_INT";
		case GRAY32_FLOAT:
			return "GRAY32_FLOAT";
		case RGB:
			return "RGB";
		case RGB_PLANAR:
			return "RGB_PLANAR";
		case BITMAP:
			return "BITMAP";
		case GRAY32_UNSIGNED:
			return "GRAY32_UNSIGNED";
		default:
			return "type " + fileType;
		}
	}

	/** A copy that shares no open stream with this one. */
	public FileInfo cloneObject() throws CloneNotSupportedException {
		FileInfo copy = (FileInfo) clone();
		copy.stream = null;
		return copy;
	}

	@Override
	public String toString() {
		return fileName + " " + getType() + " " + width + "x" + height + "x" + numberOfFrames + " bits " + bitsStored + "/"
				+ bitsAllocated + " " + photoInterpretation + " " + transferSyntaxUid;
	}
}

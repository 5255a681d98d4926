/*
 * FileFilter constants for the export formats, each holding a format name, a file extension and a
 * description; because the constructor is private, only the seven constants declared here exist.
 */
package pl.com.norsalix.exhibeon.utilities;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Export target formats offered by the save dialog: a ZIP of DICOM files, or a folder of image files. */
public class Database extends FileFilter {
	public static final Database SINGLE_FILE_FORMAT = new Database("zip", "zip", "ZIP (DICOM)");
	public static final Database SIZED_FORMAT = new Database("jpeg", "jpg", "JPEG");
	public static final Database THIRD_FORMAT = new Database("dicom", "dcm", "DICOM");
	public static final Database FOURTH_FORMAT = new Database("png", "png", "PNG");
	public static final Database FIFTH_FORMAT = new Database("bmp", "bmp", "BMP");
	public static final Database SIXTH_FORMAT = new Database("tiff", "tif", "TIFF");
	public static final Database SEVENTH_FORMAT = new Database("gif", "gif", "GIF");

	private final String name, extension, description;

	private Database(String name, String extension, String description) {
		this.name = name;
		this.extension = extension;
		this.description = description;
	}

	/** ImageIO writer name, or zip / dicom */
	public String getFormatName() {
		return name;
	}

	public String getExtension() {
		return extension;
	}

	@Override
	public boolean accept(File f) {
		// Because && binds tighter than ||, directories always pass, and plain files pass only for
		// the ZIP format with a case-insensitive .zip ending (a.ZIP passes); every other format
		// lists directories only.
		return f.isDirectory() || this == SINGLE_FILE_FORMAT && f.getName().toLowerCase().endsWith("." + extension);
	}

	@Override
	public String getDescription() {
		return description;
	}
}

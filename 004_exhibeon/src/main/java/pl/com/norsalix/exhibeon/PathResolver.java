package pl.com.norsalix.exhibeon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.dcm4che2.net.ConfigurationException;

import pl.com.norsalix.exhibeon.utilities.Database;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;

/**
 * Writes the images of an export: the DICOM files into a ZIP file or a folder, or the first frame of each
 * image, windowed and limited in size, as image files of the chosen format into a folder.
 */
public class PathResolver {
	private int written;

	/** number of files written by the last export */
	public int getPriority(){
		return written;
	}

	/** @return null when all files were written, else the message of the first failure */
	public String resolvePath(
			String filenamePattern, 
			ContentItem item, 
			DisplayContext globalSettings,
			ExportOptions exportOptions,
			Database db,
			FileFormat format,
			boolean typeToOrder) 
					throws ConfigurationException, IOException {
		written = 0;
		Collection<Instance> instances = new LinkedHashSet<Instance>();
		if (globalSettings == DisplayContext.WHOLE_STUDY)
			instances.addAll(item.getDicomData().getRelatedStudy().getInstanceList(ThumbsOrFramesMode.FramesMode));
		else
			for (FrameImage f : globalSettings == DisplayContext.SELECTED_IMAGES ? item.getSelectedImages() : item.getFrames())
				instances.add(f.getParent());
		File target = new File(filenamePattern);
		if (db == Database.SINGLE_FILE_FORMAT) {
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target));
			try {
				for (Instance i : instances) {
					zip.putNextEntry(new ZipEntry(name(written, db)));
					Files.copy(new File(i.getFilePath()).toPath(), zip);
					zip.closeEntry();
					written++;
				}
			} finally {
				zip.close();
			}
			return null;
		}
		target.mkdirs();
		int w = exportOptions.width > 0 && db == Database.SIZED_FORMAT ? exportOptions.width : Integer.MAX_VALUE;
		int h = exportOptions.height > 0 && db == Database.SIZED_FORMAT ? exportOptions.height : Integer.MAX_VALUE;
		for (Instance i : instances) {
			File out = new File(target, name(written, db));
			if (db == Database.THIRD_FORMAT)
				Files.copy(new File(i.getFilePath()).toPath(), out.toPath());
			else {
				String result = new TagReadTask(i.getFilePath(), out.getPath(), db.getFormatName(), format, w, h).getResult();
				if (result.length() > 0)
					return result;
			}
			written++;
		}
		return null;
	}

	private static String name(int n, Database db) {
		return String.format("%05d.%s", n + 1, db == Database.SINGLE_FILE_FORMAT ? "dcm" : db.getExtension());
	}
}

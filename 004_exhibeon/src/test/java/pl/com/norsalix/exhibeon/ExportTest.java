/*
 * Exports a three-frame test series through PathResolver to PNG, resized JPEG, ZIP and DICOM
 * targets and checks what lands on disk. It then converts a single frame to DICOM and reads its
 * pixels back. resolvePath returns null when an export succeeds and a message when it fails.
 * getPriority reads 3 after a successful run and 0 after the failed one.
 */
package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ij.ImagePlus;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.norsalix.exhibeon.utilities.Database;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.dicomReader.DicomTagWriter;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;

public class ExportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds 3 frames of 64 x 48 whose values rise by 10 per column and by 500 per slice. The item
	 * is in frames mode with its frames initialized, so every export below has three images to
	 * write.
	 */
	ContentItem images() throws Exception {
		ContentItem c = new ContentItem(TestImages.read(TestImages.series(tmp.newFolder("in"), 3, 64, 48, (x, y, z) -> 500 * z + 10 * x)),
				ThumbsOrFramesMode.FramesMode);
		c.initFrames();
		return c;
	}

	@Test
	public void exportWritesReadableImagesZipAndDicom() throws Exception {
		ContentItem c = images();
		PathResolver r = new PathResolver();
		File png = new File(tmp.getRoot(), "png");
		assertNull(r.resolvePath(png.getPath(), c, DisplayContext.LOADED_IMAGES, ExportOptions.getDefault(), Database.FOURTH_FORMAT,
				FileFormat.getAutomatic(), false));
		assertEquals(3, r.getPriority());
		// Output files are numbered from 00001 with five digits, so 00002.png is the middle of the
		// three frames.
		BufferedImage b = ImageIO.read(new File(png, "00002.png"));
		assertEquals(64, b.getWidth());
		assertEquals(48, b.getHeight());
		// automatic window over 500..1130: the left column is dark, the right one bright
		assertEquals(true, (b.getRGB(0, 10) & 0xFF) < (b.getRGB(63, 10) & 0xFF));

		File jpg = new File(tmp.getRoot(), "jpg");
		// The sized format with options 32x32 scales each 64-pixel-wide frame down to 32.
		assertNull(r.resolvePath(jpg.getPath(), c, DisplayContext.WHOLE_STUDY, new ExportOptions("32x32"), Database.SIZED_FORMAT,
				FileFormat.getDefault(), false));
		assertEquals(32, ImageIO.read(new File(jpg, "00003.jpg")).getWidth());

		File zip = new File(tmp.getRoot(), "study.zip");
		assertNull(r.resolvePath(zip.getPath(), c, DisplayContext.LOADED_IMAGES, ExportOptions.getDefault(), Database.SINGLE_FILE_FORMAT,
				FileFormat.getDefault(), false));
		try (ZipFile z = new ZipFile(zip)) {
			// One zip entry is written per frame.
			assertEquals(3, z.size());
		}
		File dcm = new File(tmp.getRoot(), "dcm");
		assertNull(r.resolvePath(dcm.getPath(), c, DisplayContext.LOADED_IMAGES, ExportOptions.getDefault(), Database.THIRD_FORMAT,
				FileFormat.getDefault(), false));
		DicomTagReader t = new DicomTagReader(new File(dcm, "00001.dcm").getPath());
		t.ReadAllTags();
		assertEquals(true, t.isDicomFile());
		assertEquals(3, Files.list(dcm.toPath()).count());
		// a file that cannot be written stops the export with its message
		new File(tmp.getRoot(), "bad/00001.png/x").mkdirs();
		assertNotNull(r.resolvePath(new File(tmp.getRoot(), "bad").getPath(), c, DisplayContext.LOADED_IMAGES, ExportOptions.getDefault(),
				Database.FOURTH_FORMAT, FileFormat.getDefault(), false));
		assertEquals(0, r.getPriority());
	}

	@Test
	public void dicomizedImageReadsBackWithItsPixels() throws Exception {
		String driver = "<DicomizeDriver><Description>test</Description><ForceGray>false</ForceGray><MwlDataset/></DicomizeDriver>";
		DicomImageWriter w = new DicomImageWriter(new ByteArrayInputStream(driver.getBytes()), "test");
		ImagePlus imp = Images.frame(40, 30, 1, (x, y) -> 100 * x + y).getImagePlus();
		File f = new File(tmp.getRoot(), "qc.dcm");
		// Converts the frame to tags and writes them as a file, which is then parsed again and
		// decoded back to frame 0.
		new DicomTagWriter(w.convertImage(imp)).writeAsDicom(f.getPath());
		DicomTagReader t = new DicomTagReader(f.getPath());
		t.ReadAllTags();
		ImagePlus back = new DicomFileReader(t).getFrame(0);
		assertEquals(40, back.getWidth());
		// Pixel (39, 12) was built as 100 * 39 + 12 = 3912, so a match shows the value came back
		// unchanged.
		assertEquals(3912, back.getProcessor().getPixel(39, 12));
	}
}

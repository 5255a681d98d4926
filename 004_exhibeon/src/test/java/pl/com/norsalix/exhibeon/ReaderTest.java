/*
 * Builds one-off DICOM files with dump2dcm from a fixed header plus the test's own lines and pixel
 * bytes, reads them with DicomTagReader, and checks how DicomFileReader turns them into frames.
 */
package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ij.ImagePlus;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import pl.com.norsalix.med.dicomReader.DicomTagReader;

/** The pixel readers' rules beside the display jobs: signed samples and data no reader knows. */
public class ReaderTest {

	/**
	 * The pixel bytes go to px.bin, which the dump's =px.bin lines pull in; both files are
	 * rewritten on each call, so each test passes its own dir.
	 */
	static DicomFileReader read(File dir, String dump, byte[] pixels) throws Exception {
		Hosts.need("dump2dcm");
		Files.write(new File(dir, "px.bin").toPath(), pixels);
		Files.write(new File(dir, "d.txt").toPath(), ("(0008,0016) UI [1.2.840.10008.5.1.4.1.1.7]\n(0008,0018) UI [1.2.3]\n"
				+ "(0028,0002) US 1\n(0028,0004) CS [MONOCHROME2]\n(0028,0010) US 1\n(0028,0011) US 2\n" + dump).getBytes());
		Hosts.run(dir, "dump2dcm", "-q", "d.txt", "d.dcm");
		DicomTagReader r = new DicomTagReader(new File(dir, "d.dcm").getPath());
		// All tags are read before DicomFileReader wraps the reader.
		r.ReadAllTags();
		return new DicomFileReader(r);
	}

	@Test
	public void signedSamplesKeepTheirSign() throws Exception {
		File dir = Files.createTempDirectory("signed").toFile();
		// 12 bits stored in 16: -5 and 100, the bits above the high bit set as for -5
		DicomFileReader d = read(dir, "(0028,0100) US 16\n(0028,0101) US 12\n(0028,0102) US 11\n(0028,0103) US 1\n(7fe0,0010) OW =px.bin\n",
				new byte[] { (byte) 0xFB, (byte) 0x0F, 100, 0 });
		ImagePlus imp = d.getFrame(0);
		// signed values are held offset by 32768
		assertEquals(32768 - 5, imp.getProcessor().getPixel(0, 0));
		assertEquals(32768 + 100, imp.getProcessor().getPixel(1, 0));
	}

	@Test
	public void unknownEncodingGivesABlankImage() throws Exception {
		File dir = Files.createTempDirectory("unknown").toFile();
		// Encapsulated pixel data: an empty offset-table item, then one fragment of four bytes,
		// under a transfer syntax the readers don't handle; the reader is then not ready and gives
		// a frame of DEFAULT_DIM width.
		DicomFileReader d = read(dir, "(0002,0010) UI [1.2.840.10008.1.2.4.100]\n(0028,0100) US 8\n(0028,0101) US 8\n(0028,0102) US 7\n"
				+ "(0028,0103) US 0\n(7fe0,0010) OB (PixelSequence #=2)\n(fffe,e000) pi (no value available)\n(fffe,e000) pi =px.bin\n"
				+ "(fffe,e0dd) na (SequenceDelimitationItem)\n", new byte[] { 0, 0, 1, (byte) 0xB3 });
		assertFalse(d.isReady());
		assertEquals(DicomFileReader.DEFAULT_DIM, d.getFrame(0).getWidth());
	}
}

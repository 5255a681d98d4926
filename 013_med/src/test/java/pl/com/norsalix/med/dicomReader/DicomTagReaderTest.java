/*
 * Builds files with dump2dcm or DicomTagWriter and reads them back with DicomTagReader. It checks
 * values as strings, nested undefined-length sequences in three transfer syntaxes, generated meta
 * and UID attributes, pixel data offsets, non-DICOM input and the static required-value rule.
 */
package pl.com.norsalix.med.dicomReader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.naming.OperationNotSupportedException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.norsalix.exhibeon.configuration.jaxb.TagsWithRequiredValueType;
import pl.com.norsalix.med.Dcmtk;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataElement;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.dicomReader.dicomData.DicomStream;
import pl.com.norsalix.med.utils.Converter;

public class DicomTagReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Top-level attributes, then a content sequence whose one item holds text and a second
	 * sequence with its own text item; every sequence and item is closed by delimiters rather than
	 * lengths.
	 */
	static final String DUMP = "(0008,0005) CS [ISO_IR 100]\n(0008,0016) UI [1.2.840.10008.5.1.4.1.1.7]\n"
			+ "(0008,0018) UI [1.2.3]\n(0010,0010) PN [Kowalski^Jan]\n(0028,0010) US 512\n(0028,0030) DS [0.5\\0.25]\n"
			+ "(0040,a730) SQ\n (fffe,e000) na\n  (0040,a160) UT [outer]\n  (0040,a730) SQ\n   (fffe,e000) na\n"
			+ "    (0040,a160) UT [inner]\n   (fffe,e00d) na\n  (fffe,e0dd) na\n (fffe,e00d) na\n(fffe,e0dd) na\n";

	static DicomTagReader read(File f) throws IOException {
		DicomTagReader r = new DicomTagReader(f.getPath());
		r.ReadAllTags();
		return r;
	}

	@Test
	public void readsNestedSequencesOfUndefinedLengthInEachTransferSyntax() throws Exception {
		// +te, +ti and +tb are dump2dcm's options for explicit little endian, implicit little
		// endian and explicit big endian.
		for (String ts : new String[] { "+te", "+ti", "+tb" }) {
			DicomTagReader r = read(Dcmtk.dump2dcm(tmp.getRoot(), ts + ".dcm", DUMP, "-e", ts));
			assertTrue(r.isDicomFile());
			assertEquals("Kowalski^Jan", r.getStringValueForElement(0x00100010));
			assertEquals(ts, "512", r.getStringValueForElement(0x00280010));
			assertEquals("0.5\\0.25", r.getStringValueForElement(0x00280030));
			DicomDataElement content = r.findElement(0x0040A730);
			// -1 is how the reader reports a sequence written with undefined length.
			assertEquals(-1, content.getOryginalValueLength());
			DicomDataSet outer = content.getSubDataSet().getSubDatasets().get(0);
			assertEquals("outer", outer.getStringValueForElement(0x0040A160));
			assertEquals("", r.getStringValueForElement(0x0040A160)); // not searched without recursion
			DicomDataSet inner = outer.findElement(0x0040A730).getSubDataSet().getSubDatasets().get(0);
			assertEquals("inner", inner.getStringValueForElement(0x0040A160));
			// With recursion on, the outer item's text is found before the inner one.
			r.setFindRecursive(true);
			assertEquals("outer", r.getStringValueForElement(0x0040A160));
			// dump2dcm copies (0008,0018) into the file meta group's (0002,0003).
			assertEquals("1.2.3", r.getStringValueForElement(0x00020003));
		}
	}

	/** A data set built as the dicomizer builds one, written, read back. */
	@Test
	public void writerRoundTrip() throws Exception {
		// Six 16-bit samples, so 12 bytes of pixel data.
		short[] pixels = { 0, 1000, -2, 4095, 7, 8 };
		for (boolean explicit : new boolean[] { true, false }) {
			DicomDataSet ds = new DicomDataSet(explicit);
			// Duplicates are refused, so the second put of (0028,0010) below must throw
			// OperationNotSupportedException.
			ds.setDuplicatedTagsAllowed(false);
			ds.put(0x00280010, 2);
			ds.put(0x00280011, 3);
			ds.put(0x00280100, 16L);
			ds.put(0x00280004, "MONOCHROME2");
			ds.put(0x00100010, "Nowak^Anna");
			ds.put(0x7FE00010).setValue(Converter.switchToBytes(pixels));
			ds.validate();
			try {
				ds.put(0x00280010, 4);
				fail("duplicate accepted");
			} catch (OperationNotSupportedException e) {
				// expected
			}
			File f = tmp.newFile();
			new DicomTagWriter(ds).writeAsDicom(f.getPath());

			DicomTagReader r = read(f);
			// The transfer syntax UID in the meta group follows the explicit flag of the data set.
			assertEquals(explicit ? "1.2.840.10008.1.2.1" : "1.2.840.10008.1.2", r.getStringValueForElement(0x00020010));
			assertEquals("3", r.getStringValueForElement(0x00280011));
			assertEquals("16", r.getStringValueForElement(0x00280100));
			assertEquals("Nowak^Anna", r.getStringValueForElement(0x00100010));
			assertEquals("1.2.840.10008.5.1.4.1.1.7", r.getStringValueForElement(0x00020002));
			// The test never puts (0008,0018), yet the data set and the read file hold the same
			// value; the generated study UID starts with "2.25.".
			assertEquals(ds.getStringValueForElement(0x00080018), r.getStringValueForElement(0x00080018));
			assertTrue(r.getStringValueForElement(0x0020000D).startsWith("2.25."));
			DicomDataElement px = r.findElement(0x7FE00010);
			assertEquals(12, px.getValueLength());
			try (DicomStream in = new DicomStream(f.getPath())) {
				// Both syntaxes are little endian: skipping 2 bytes reaches the second sample,
				// read low byte first, so 0xE8 | 0x03 << 8 = 1000.
				in.seek(px.getValueOffset() + 2);
				assertEquals(1000, in.read() | in.read() << 8);
			}
			assertArrayEquals(Converter.switchToBytes(pixels), px.getBytes());
		}
	}

	@Test
	public void otherFilesAreNotDicom() throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), "just some text, no DICOM here at all".getBytes());
		DicomTagReader r = read(f);
		// A text file is read without an exception, but it is not flagged as DICOM and yields no
		// elements.
		assertFalse(r.isDicomFile());
		assertNull(r.findElement(0x00100010));
	}

	@Test
	public void requiredTagWithoutValueFailsTheRead() throws Exception {
		// DUMP has the patient name (0010,0010) but no (0010,0020).
		File f = Dcmtk.dump2dcm(tmp.getRoot(), "r.dcm", DUMP);
		TagsWithRequiredValueType required = new TagsWithRequiredValueType();
		required.getTag().add("00100010");
		DicomTagReader.configureTagsWithRequiredValue(required);
		try {
			read(f);
			// Tags may be named as 8 hex digits or in brackets; this second read must fail with a
			// message naming the absent tag.
			required.getTag().add("(0010,0020)");
			DicomTagReader.configureTagsWithRequiredValue(required);
			read(f);
			fail("read without Patient ID");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("(0010,0020)"));
		} finally {
			// The rule is static, so it is cleared even on failure to keep other tests unaffected.
			DicomTagReader.configureTagsWithRequiredValue(null);
		}
	}
}

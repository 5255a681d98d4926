/*
 * Builds DICOMDIR files with dump2dcm and reads them as the DICOMDIR source does. Image records
 * are combined with the patient, study and series records before them. A SHA256withRSA signature
 * over the saved record sequence is checked by SignTools against a key file named by a system
 * property.
 */
package pl.com.norsalix.med.dicomReader.dicomData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.norsalix.med.Dcmtk;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.utils.secure.SignTools;

/** DICOMDIR media as the DICOMDIR source reads them. */
public class DicomDirTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * One directory record item: record type (0004,1430), then the given attributes, then the item
	 * delimiter.
	 */
	static String record(String type, String attributes) {
		return "(fffe,e000) na\n(0004,1430) CS [" + type + "]\n" + attributes + "(fffe,e00d) na\n";
	}

	/**
	 * Records come in the order PATIENT, STUDY, SERIES, IMAGE, IMAGE; a non-null signature adds a
	 * digital signatures sequence (FFFA,FFFA) whose item holds it as OB (0400,0120).
	 */
	static String dicomdir(String patientName, String signature) {
		String s = "(0004,1130) CS [MEDIA]\n(0004,1220) SQ\n"
				+ record("PATIENT", "(0010,0010) PN [" + patientName + "]\n(0010,0020) LO [P1]\n")
				+ record("STUDY", "(0020,000d) UI [1.2.3]\n")
				+ record("SERIES", "(0008,0060) CS [CT]\n(0020,000e) UI [1.2.3.4]\n")
				+ record("IMAGE", "(0004,1500) CS [DIR1\\IMG1]\n(0004,1511) UI [1.2.3.4.1]\n")
				+ record("IMAGE", "(0004,1500) CS [DIR1\\IMG2]\n(0004,1511) UI [1.2.3.4.2]\n") + "(fffe,e0dd) na\n";
		if (signature != null) {
			s += "(fffa,fffa) SQ\n(fffe,e000) na\n(0400,0120) OB " + signature + "\n(fffe,e00d) na\n(fffe,e0dd) na\n";
		}
		return s;
	}

	DicomTagReader read(String name, String dump) throws Exception {
		DicomTagReader r = new DicomTagReader(Dcmtk.dump2dcm(tmp.getRoot(), name, dump, "-e").getPath());
		r.ReadAllTags();
		return r;
	}

	@Test
	public void recordChainGivesOneReaderPerImage() throws Exception {
		DicomTagReader r = read("DICOMDIR", dicomdir("Kowalski^Jan", null));
		DicomDataSet records = r.findElement(0x00041220).getSubDataSet();
		records.setFindRecursive(true);
		DicomDataSet patient = null, study = null, series = null;
		List<DatasetReader> images = new ArrayList<DatasetReader>();
		Vector<DicomDataSet> v = records.getSubDatasets();
		assertEquals(5, v.size());
		// Each image record is paired with the latest patient, study and series records seen, so
		// the loop depends on record order.
		for (DicomDataSet rec : v) {
			String type = rec.getStringValueForElement(0x00041430);
			if (type.equals("PATIENT")) {
				patient = rec;
			} else if (type.equals("STUDY")) {
				study = rec;
			} else if (type.equals("SERIES")) {
				series = rec;
			} else {
				DicomDirObject o = new DicomDirObject(tmp.getRoot().getPath(), patient, study, series, rec);
				o.setFindRecursive(true);
				images.add(o);
			}
		}
		DatasetReader second = images.get(1);
		// The backslash-separated components of the referenced file ID come back joined with the
		// platform separator.
		assertEquals("DIR1" + File.separator + "IMG2", second.getStringValueForElement(0x00041500));
		assertEquals("1.2.3.4.2", second.getStringValueForElement(0x00041511));
		// Modality comes from the series record, the study UID from the study record and the
		// patient name from the patient record. The image's own record type is found first, and an
		// attribute that is in no record gives an empty string.
		assertEquals("CT", second.getStringValueForElement(0x00080060));
		assertEquals("1.2.3", second.getStringValueForElement(0x0020000D));
		assertEquals("Kowalski^Jan", images.get(0).getStringValueForElement(0x00100010));
		assertEquals("IMAGE", second.findElement(0x00041430).getValue());
		assertEquals("", second.getStringValueForElement(0x00100030));
	}

	@Test
	public void signatureOfRecordSequenceVerifiesOnlyForUnchangedRecords() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		File keyFile = tmp.newFile("public.key");
		// getEncoded of an RSA public key gives X.509 SubjectPublicKeyInfo DER, the form SignTools
		// reads.
		Files.write(keyFile.toPath(), keys.getPublic().getEncoded());
		// The signed bytes are the record sequence's values as saved from an unsigned file with
		// the same records.
		byte[] target = read("unsigned", dicomdir("Kowalski^Jan", null)).findElement(0x00041220).saveValuesToStream();
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(keys.getPrivate());
		s.update(target);
		StringBuilder hex = new StringBuilder();
		for (byte b : s.sign()) {
			// Hex bytes separated by backslashes, the form dump2dcm takes for OB values.
			hex.append(hex.length() == 0 ? "" : "\\").append(String.format("%02x", b));
		}
		DicomTagReader signed = read("signed", dicomdir("Kowalski^Jan", hex.toString()));
		try {
			// With no key property set, verification throws instead of returning false.
			verify(signed);
			fail("verified without a key");
		} catch (SignatureException e) {
			// expected: no key configured
		}
		System.setProperty(SignTools.KEY_PROPERTY, keyFile.getPath());
		try {
			assertTrue(verify(signed));
			// Another patient name changes the saved record bytes, so the same signature no longer
			// verifies.
			assertFalse(verify(read("changed", dicomdir("Kowalski^Joe", hex.toString()))));
		} finally {
			// The property is JVM-wide, so it is cleared whatever the outcome.
			System.clearProperty(SignTools.KEY_PROPERTY);
		}
	}

	/** The check of a DICOMDIR's signature. */
	static boolean verify(DicomTagReader r) throws Exception {
		// The signature is taken from inside (FFFA,FFFA) by recursive search and checked against
		// the record sequence (0004,1220) saved again from the file that was read.
		DicomDataElement signatures = r.findElement(0xFFFAFFFA);
		signatures.getSubDataSet().setFindRecursive(true);
		byte[] sign = signatures.getSubDataSet().findElement(0x04000120).getBytes();
		return new SignTools().verifySign(r.findElement(0x00041220).saveValuesToStream(), sign);
	}
}

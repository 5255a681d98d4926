/*
 * Checks DicomsEliminator's condition strings against small written files. Conditions are joined
 * by semicolons and all must hold, tags may be given with or without brackets and comma, and = and
 * ~ compare text and patterns without regard to case ("sr" matches SR, ".*chest.*" matches "CHEST
 * report").
 */
package pl.com.norsalix.med.dcm_eliminator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.dicomReader.DicomTagWriter;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;

public class DicomsEliminatorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes an explicit-VR data set holding only modality (0008,0060) and (0008,1030) to a new
	 * temporary file and returns its path.
	 */
	String file(String modality, String description) throws Exception {
		DicomDataSet ds = new DicomDataSet(true);
		ds.put(0x00080060, modality);
		ds.put(0x00081030, description);
		ds.validate();
		File f = tmp.newFile();
		new DicomTagWriter(ds).writeAsDicom(f.getPath());
		return f.getPath();
	}

	/** As the SR viewer asks: reader registered first, then the match. */
	static boolean match(DicomsEliminator e, String path) throws Exception {
		DicomTagReader r = new DicomTagReader(path);
		r.ReadAllTags();
		e.putPath2DicomTagReader(path, r);
		return e.matchCondition(path);
	}

	@Test
	public void conditionKeepsAndDrops() throws Exception {
		String ctChest = file("CT", "Chest with contrast"), srChest = file("SR", "CHEST report"), srHead = file("SR", "Head");
		DicomsEliminator e = new DicomsEliminator("(0008,0060)=sr; 00081030~.*chest.*");
		assertFalse(match(e, ctChest));
		assertTrue(match(e, srChest));
		assertFalse(match(e, srHead));
		assertTrue(e.matchCondition(srChest)); // a file without a given reader is read
		// With the negated operators, ctChest fails !=CT and srHead fails !~Head, so only srChest
		// passes both.
		DicomsEliminator not = new DicomsEliminator("(0008,0060)!=CT;(0008,1030)!~Head");
		assertFalse(match(not, ctChest));
		assertTrue(match(not, srChest));
		assertFalse(match(not, srHead));
	}

	@Test(expected = IllegalArgumentException.class)
	public void malformedConditionIsRefused() {
		// A condition with no operator is refused when the eliminator is built.
		new DicomsEliminator("(0008,0060) SR");
	}
}

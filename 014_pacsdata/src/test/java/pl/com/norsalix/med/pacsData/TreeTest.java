/*
 * Builds patient trees in a QuerySource with no server behind it by adding hand-made DicomDataSet
 * records, optionally filtered by a PatternPatient. It then checks which patients and studies are
 * kept, where a frame's pixels lie in patient space, and that images decode lazily and are freed
 * only when no user protects them. Frames are anonymous subclasses of Frame. The last test
 * installs a counting FrameFactory and always resets it in finally.
 */
package pl.com.norsalix.med.pacsData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

import com.torreria.MultiTreeMap;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ByteProcessor;

import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.epc.PacsConfigTypeValidated;
import pl.com.norsalix.med.pacsData.Query.QuerySource;
import pl.com.norsalix.med.pacsData.factory.FrameFactory;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;
import pl.com.norsalix.med.utils.coords.Point2DDouble;
import pl.com.norsalix.med.utils.coords.Point3DDouble;

/**
 * The patient tree: pattern filtering of what is added, and a frame's place in patient space.
 */
public class TreeTest {
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty source.
	 */
	private final QuerySource source = new QuerySource(null, new PacsConfigTypeValidated(), -1);

	private static DicomDataSet record(String name, String study, String date, Object... more) throws Exception {
		DicomDataSet d = new DicomDataSet();
		d.put(0x00100010, name);
		d.put(0x00100020, name.substring(0, 3));
		d.put(0x0020000D, study);
		d.put(0x00080020, date);
		d.put(0x0020000E, study + ".1");
		d.put(0x00080018, study + ".1.1");
		for (int i = 0; i < more.length; i += 2) {
			d.put((Integer) more[i], (String) more[i + 1]);
		}
		return d;
	}

	@Test
	public void patternTakesMatchingPatientsAndStudiesOnly() throws Exception {
		Hashtable<Integer, Object> h = new Hashtable<Integer, Object>();
		h.put(0x00100010, "doe*");
		// The date range bounds are given in two formats; the expected result shows both are
		// understood and that the end date is inclusive.
		h.put(0x00400002, "2020-01-01");
		h.put(0x00400004, "31.01.2020");
		PatternPatient p = new PatternPatient(h);
		// Four records go in: SMITH fails the case-insensitive "doe*" name and 20200201 falls
		// after 31.01.2020, so only studies 1.1 and 1.4 remain, in insertion order.
		source.addChild(record("DOE^JOHN", "1.1", "20200102"), p);
		source.addChild(record("SMITH^ANN", "1.2", "20200102"), p);
		source.addChild(record("DOE^JOHN", "1.3", "20200201"), p);
		source.addChild(record("DOE^JOHN", "1.4", "20200131"), p);
		List<Patient> patients = source.getPatientList();
		assertEquals(1, patients.size());
		assertEquals("DOE^JOHN", patients.get(0).getPatName());
		assertEquals(2, patients.get(0).getStudyList().size());
		assertEquals("1.1", patients.get(0).getStudyList().get(0).getStuInsUID());
		assertEquals("1.4", patients.get(0).getStudyList().get(1).getStuInsUID());
	}

	/**
	 * Passing a null pattern adds the record unfiltered. Rows and columns both equal size, and the
	 * instance is found again by its study UID.
	 */
	private Frame frame(String study, String ipp, String iop, String spacing, String size) throws Exception {
		source.addChild(record("DOE^JOHN", study, "20200102", 0x00200032, ipp, 0x00200037, iop, 0x00280030, spacing,
				0x00280010, size, 0x00280011, size), null);
		Instance i = source.getPatientList().get(0).getStudyList().stream().filter(s -> s.getStuInsUID().equals(study))
				.findFirst().get().getFirstInstance();
		return new Frame(i, 0) {
		};
	}

	@Test
	public void framePlaceFollowsPositionOrientationSpacingAndFlips() throws Exception {
		// Rows run along +x and columns along +y at 0.5 mm, so pixel (10, 20) lies at -100 + 10 *
		// 0.5 = -95, -100 + 20 * 0.5 = -90 and z 50.
		Frame axial = frame("2.1", "-100\\-100\\50", "1\\0\\0\\0\\1\\0", "0.5\\0.5", "400");
		double[] p = axial.getPatientPixelLocation(10, 20);
		assertEquals(-95, p[0], 1e-9);
		assertEquals(-90, p[1], 1e-9);
		assertEquals(50, p[2], 1e-9);
		// Sides 0, 1 and 3 are top, left and right: the top faces -y (A), the left -x (R) and the
		// right +x (L).
		assertEquals("A", axial.getImageSidesDescription(0));
		assertEquals("R", axial.getImageSidesDescription(1));
		assertEquals("L", axial.getImageSidesDescription(3));
		axial.flipHorizontalImage();
		assertEquals("L", axial.getImageSidesDescription(1));
		// After the flip, pixel column 0 is the old column 399: -100 + 399 * 0.5 = 99.5.
		assertEquals(99.5, axial.getPatientPixelLocation(0, 0)[0], 1e-9);
		// Mapping the point back on the flipped frame gives pixel coordinates (0, 20), not
		// millimetres.
		Point2DDouble back = axial.getMilimeterPositionOnFrame(new Point3DDouble(99.5, -90, 50), true);
		assertEquals(0, back.x, 1e-9);
		assertEquals(20, back.y, 1e-9);
	}

	@Test
	public void framesDecodeOnceAndOnlyUnprotectedOnesAreFreed() throws Exception {
		// The count sits in a one-element array so the anonymous reader can increment it.
		int[] decoded = { 0 };
		Instance.setFrameFactory(new FrameFactory() {
			public Frame createFrame(Instance parent, int nr) {
				return new Frame(parent, nr) {
				};
			}

			public Frame createFrame(Instance parent, int nr, DicomDataSet perFrame) {
				return createFrame(parent, nr);
			}

			public DicomImageReader createImageReader(Instance instance) {
				return new DicomImageReader() {
					public String getPath() {
						return instance.getFilePath();
					}

					public void closeDicomStream() {
					}

					// Each call counts as one decode and returns a blank 2x2 image; the file at
					// getPath is never read.
					public ImagePlus getFrame(int nr) {
						decoded[0]++;
						return new ImagePlus("", new ByteProcessor(2, 2));
					}

					public int getFrameCount() {
						return 1;
					}

					public FileInfo getFileInfo() {
						return null;
					}
				};
			}
		});
		try {
			Frame f = frame("4.1", "0\\0\\0", "1\\0\\0\\0\\1\\0", "1\\1", "2");
			Instance i = f.getInstance();
			// The instance has no frames yet; getFrame2 creates the first.
			assertEquals(0, i.getChildsSize());
			File file = File.createTempFile("frame", ".dcm");
			file.deleteOnExit();
			i.setFilePath(file.getPath());
			Frame shown = i.getFrame2(0);
			assertNotNull(shown.getImagePlus());
			assertSame(shown.getImagePlus(), shown.getImagePlusPureGetter());
			// The two getter calls cause only one decode.
			assertEquals(1, decoded[0]);
			Study study = i.getRelatedStudy();
			// The decoded frame is the one entry listed by access time.
			assertEquals(1, study.fillFramesSortedByAccessTime(new MultiTreeMap<Long, DicomData>()));
			shown.addMemoryProtectedUser();
			// A frame with a protected user keeps its image through freeMemory.
			study.freeMemory(true);
			assertNotNull(shown.getImagePlusPureGetter());
			shown.removeMemoryProtectedUser();
			study.freeMemory(true);
			// With no protection left, the image is dropped and the frame leaves the access-time
			// list.
			assertNull(shown.getImagePlusPureGetter());
			assertEquals(0, study.fillFramesSortedByAccessTime(new MultiTreeMap<Long, DicomData>()));
			shown.getImagePlus();
			// Asking again decodes afresh, raising the count to 2.
			assertEquals(2, decoded[0]);
		} finally {
			// The factory is reset so that later tests do not get this counting reader.
			Instance.setFrameFactory(null);
		}
	}
}

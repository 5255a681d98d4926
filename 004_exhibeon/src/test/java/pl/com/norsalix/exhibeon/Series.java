package pl.com.norsalix.exhibeon;

import java.io.File;
import java.util.function.IntFunction;

import pl.com.norsalix.med.dicomReader.DicomTagWriter;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Serie;
import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;

/** A CT series written by the test with the project's writer: n w x h slices, by default axial 1 mm apart with
 * pixel spacing 1 mm (imager pixel spacing twice the pixel spacing). */
class Series {
	public interface Voxel {
		int at(int x, int y, int z);
	}

	static File write(File dir, int n, int w, int h, Voxel v) throws Exception {
		return write(dir, "1.2.3.4.1", "1\\0\\0\\0\\1\\0", z -> "0\\0\\" + z, 1, n, w, h, v);
	}

	/** series uid of study 1.2.3.4 in orientation o, the first pixel of slice z at position(z), pixels spacing mm apart */
	static File write(File dir, String uid, String o, IntFunction<String> position, double spacing, int n, int w, int h, Voxel v)
			throws Exception {
		dir.mkdirs();
		for (int z = 0; z < n; z++) {
			DicomDataSet d = new DicomDataSet(true);
			d.put(0x00080016, "1.2.840.10008.5.1.4.1.1.2");
			d.put(0x00080018, uid + "." + z);
			d.put(0x00080060, "CT");
			d.put(0x00100010, "TEST^SERIES");
			d.put(0x00100020, "42");
			d.put(0x0020000D, "1.2.3.4");
			d.put(0x0020000E, uid);
			d.put(0x00200052, "1.2.3.4.9");
			d.put(0x00200013, z + 1);
			d.put(0x00200032, position.apply(z));
			d.put(0x00200037, o);
			d.put(0x00280030, spacing + "\\" + spacing);
			d.put(0x00181164, 2 * spacing + "\\" + 2 * spacing);
			d.put(0x00280002, 1);
			d.put(0x00280004, "MONOCHROME2");
			d.put(0x00280010, h);
			d.put(0x00280011, w);
			d.put(0x00280100, 16);
			d.put(0x00280101, 16);
			d.put(0x00280102, 15);
			d.put(0x00280103, 0);
			d.put(0x00281050, "1000");
			d.put(0x00281051, "2000");
			byte[] px = new byte[2 * w * h];
			for (int i = 0; i < w * h; i++) {
				int p = v.at(i % w, i / w, z);
				px[2 * i] = (byte) p;
				px[2 * i + 1] = (byte) (p >> 8);
			}
			d.put(0x7FE00010).setValue(px);
			d.validate();
			new DicomTagWriter(d).writeAsDicom(new File(dir, String.format("%03d.dcm", z)).getPath());
		}
		return dir;
	}

	/** the series read back through the viewer's file source */
	static Serie read(File dir) throws Exception {
		Instance.setFrameFactory(new ViewerFrameFactory());
		DicomStudy s = new DicomStudy("test", new File[] { dir });
		s.executeQuery(null, PatientDataLevelType.ALL);
		return s.getFirstInstance().getParent();
	}
}

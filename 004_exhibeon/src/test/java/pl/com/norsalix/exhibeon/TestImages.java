/*
 * Writes DICOM test files to disk. make() builds one image file per transfer syntax from values
 * the tests can recompute with value(), through a dump2dcm text dump and then a dcmtk converter or
 * JJ2000. series() writes a CT series slice by slice with DicomDataSet and DicomTagWriter from a
 * Voxel function, and read() loads a directory back as the viewer does. The dcmtk tools run in the
 * target directory, so file names in dumps and command lines are relative to it.
 */
package pl.com.norsalix.exhibeon;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.IntFunction;

import jj2000.j2k.encoder.Encoder;
import jj2000.j2k.util.ParameterList;
import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;
import pl.com.norsalix.med.dicomReader.DicomTagWriter;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Serie;

/**
 * Test DICOM files. Images made with dcmtk (dump2dcm, dcmconv, dcmcrle, dcmcjpeg, dcmcjpls) and JJ2000's
 * encoder: a 64 x 48 image of known values, 12 bits in 16 (value 40x + 7y mod 4096) or 8 bits (3x + 2y mod 256).
 * CT series written with the project's own writer: n w x h slices, by default axial 1 mm apart with pixel
 * spacing 1 mm (imager pixel spacing twice the pixel spacing).
 */
public class TestImages {
	static final int W = 64, H = 48;

	/**
	 * Values wrap to fit the stored bits: wide, frame 1, x 1, y 2 gives 40 + 14 + 100 = 154;
	 * narrow gives 3 + 4 + 10 = 17.
	 */
	static int value(boolean wide, int frame, int x, int y) {
		return wide ? (x * 40 + y * 7 + frame * 100) % 4096 : (x * 3 + y * 2 + frame * 10) % 256;
	}

	/**
	 * Makes dir/name.dcm in the transfer syntax of kind: n16, be16, im16, rle16, jll16 (lossless JPEG), n8, jpb8
	 * (baseline JPEG), jls8 (JPEG-LS), j2k8 (JPEG 2000), rle8; frames frames; series distinguishes series.
	 */
	static File make(File dir, String name, String kind, int frames, int series) throws Exception {
		Hosts.need("dump2dcm", "dcmconv", "dcmcrle", "dcmcjpeg", "dcmcjpls");
		dir.mkdirs();
		boolean wide = kind.endsWith("16");
		// Frames follow each other, rows top down, x fastest; 16-bit samples take two bytes, low
		// byte first, so one wide frame is 64 * 48 * 2 = 6144 bytes.
		byte[] raw = new byte[W * H * frames * (wide ? 2 : 1)];
		for (int f = 0, i = 0; f < frames; f++)
			for (int y = 0; y < H; y++)
				for (int x = 0; x < W; x++) {
					int v = value(wide, f, x, y);
					raw[i++] = (byte) v;
					if (wide) raw[i++] = (byte) (v >> 8);
				}
		File rawFile = new File(dir, name + ".raw");
		Files.write(rawFile.toPath(), raw);
		String pixels = "(7fe0,0010) " + (wide ? "OW" : "OB") + " =" + rawFile.getName() + "\n", ts = "1.2.840.10008.1.2.1";
		// Only the first frame goes to the PGM (P5, maxval 255) that JJ2000 encodes losslessly;
		// its codestream becomes the one fragment after an empty offset-table item.
		if (kind.equals("j2k8")) {
			File pgm = new File(dir, name + ".pgm"), j2k = new File(dir, name + ".j2k");
			byte[] head = ("P5\n" + W + " " + H + "\n255\n").getBytes();
			byte[] b = new byte[head.length + W * H];
			System.arraycopy(head, 0, b, 0, head.length);
			System.arraycopy(raw, 0, b, head.length, W * H);
			Files.write(pgm.toPath(), b);
			ParameterList defaults = new ParameterList();
			// The encoder's parameters that have a default, taken from entry 3 and keyed by the
			// name in entry 0, form the base list that the options set below override.
			for (String[] p : Encoder.getAllParameters()) if (p[3] != null) defaults.put(p[0], p[3]);
			ParameterList pl = new ParameterList(defaults);
			pl.put("i", pgm.getPath());
			pl.put("o", j2k.getPath());
			pl.put("lossless", "on");
			Encoder e = new Encoder(pl);
			e.run();
			if (e.getExitCode() != 0) throw new IOException("JPEG 2000 encoding failed");
			pixels = "(7fe0,0010) OB (PixelSequence #=2)\n(fffe,e000) pi (no value available)\n(fffe,e000) pi =" + j2k.getName()
					+ "\n(fffe,e0dd) na (SequenceDelimitationItem)\n";
			ts = "1.2.840.10008.1.2.4.90";
		}
		String dump = "(0002,0010) UI [" + ts + "]\n(0008,0016) UI [1.2.840.10008.5.1.4.1.1.7]\n(0008,0018) UI [1.2.826.0.1.3680043.2.1.7."
				+ series + "." + Math.abs(name.hashCode()) + "]\n(0008,0060) CS [OT]\n(0010,0010) PN [Test^Patient]\n(0010,0020) LO [T1]\n"
				+ "(0020,000d) UI [1.2.826.0.1.3680043.2.1.7]\n(0020,000e) UI [1.2.826.0.1.3680043.2.1.7." + series + "]\n"
				+ "(0020,0011) IS [" + series + "]\n(0020,0013) IS [1]\n(0028,0002) US 1\n(0028,0004) CS [MONOCHROME2]\n(0028,0008) IS ["
				+ frames + "]\n(0028,0010) US " + H + "\n(0028,0011) US " + W + "\n(0028,0100) US " + (wide ? 16 : 8) + "\n(0028,0101) US "
				+ (wide ? 12 : 8) + "\n(0028,0102) US " + (wide ? 11 : 7) + "\n(0028,0103) US 0\n" + pixels;
		File txt = new File(dir, name + ".txt"), dcm = new File(dir, name + ".dcm"), nat = new File(dir, name + ".nat");
		Files.write(txt.toPath(), dump.getBytes());
		// Native kinds and j2k8 are dumped straight to name.dcm; the others go to name.nat, which
		// the converter chosen below rewrites into name.dcm.
		Hosts.run(dir, "dump2dcm", "-q", txt.getName(), (kind.startsWith("n") || kind.equals("j2k8") ? dcm : nat).getName());
		String[] tool = { "dcmconv", "+tb" };
		// The kind without its width suffix picks the tool: rle16 gives rle, jpb8 gives jpb; be
		// and any unlisted kind keep dcmconv +tb.
		switch (kind.substring(0, kind.length() - (wide ? 2 : 1))) {
		case "im":
			tool = new String[] { "dcmconv", "+ti" };
			break;
		case "rle":
			tool = new String[] { "dcmcrle" };
			break;
		case "jll":
			tool = new String[] { "dcmcjpeg", "+e1" };
			break;
		case "jpb":
			tool = new String[] { "dcmcjpeg", "+eb" };
			break;
		case "jls":
			tool = new String[] { "dcmcjpls" };
			break;
		case "n":
		case "j2k":
			tool = null;
		}
		if (tool != null) {
			String[] cmd = new String[tool.length + 2];
			System.arraycopy(tool, 0, cmd, 0, tool.length);
			cmd[tool.length] = nat.getName();
			cmd[tool.length + 1] = dcm.getName();
			Hosts.run(dir, cmd);
			nat.delete();
		}
		// Intermediate files are removed whether or not this kind made them.
		for (File f : new File[] { txt, rawFile, new File(dir, name + ".pgm"), new File(dir, name + ".j2k") }) f.delete();
		if (!dcm.isFile()) throw new IOException(dcm + " not made");
		return dcm;
	}
	public interface Voxel {
		int at(int x, int y, int z);
	}

	public static File series(File dir, int n, int w, int h, Voxel v) throws Exception {
		return series(dir, "1.2.3.4.1", "1\\0\\0\\0\\1\\0", z -> "0\\0\\" + z, 1, n, w, h, v);
	}

	/** series uid of study 1.2.3.4 in orientation o, the first pixel of slice z at position(z), pixels spacing mm apart */
	public static File series(File dir, String uid, String o, IntFunction<String> position, double spacing, int n, int w, int h, Voxel v)
			throws Exception {
		dir.mkdirs();
		for (int z = 0; z < n; z++) {
			DicomDataSet d = new DicomDataSet(true);
			d.put(0x00080016, "1.2.840.10008.5.1.4.1.1.2");
			// Slice z gets instance uid uid.z and instance number z + 1.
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
				// Pixels are stored row by row: with w = 32, i = 33 is x 1, y 1; each value is
				// written as two bytes, low byte first.
				int p = v.at(i % w, i / w, z);
				px[2 * i] = (byte) p;
				px[2 * i + 1] = (byte) (p >> 8);
			}
			d.put(0x7FE00010).setValue(px);
			d.validate();
			// Zero-padded names, 000.dcm, 001.dcm and on, keep the slices in z order when listed
			// by name.
			new DicomTagWriter(d).writeAsDicom(new File(dir, String.format("%03d.dcm", z)).getPath());
		}
		return dir;
	}

	/** the series read back through the viewer's file source */
	public static Serie read(File dir) throws Exception {
		// The frame factory is set statically before the query, so the loaded instances get the
		// viewer's frames; the first instance's parent is its series.
		Instance.setFrameFactory(new ViewerFrameFactory());
		DicomStudy s = new DicomStudy("test", new File[] { dir });
		s.executeQuery(null, PatientDataLevelType.ALL);
		return s.getFirstInstance().getParent();
	}
}

package pl.com.norsalix.exhibeon.MPR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ShortProcessor;

import javax.swing.JRootPane;

import org.junit.Test;

import pl.com.norsalix.med.utils.coords.Point3DDouble;

public class MprTest {
	/** 12 axial 16x16 slices 1 mm apart; voxel (x, y, z) holds 100 z + x */
	static MprVolume volume() {
		return volume(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
	}

	/** axial 16x16 slices at the given z; voxel (x, y, z) holds 100 z + x */
	static MprVolume volume(int... zs) {
		MprVolume v = new MprVolume();
		for (int z : zs) {
			short[] px = new short[256];
			for (int i = 0; i < 256; i++)
				px[i] = (short) (100 * z + i % 16);
			ImagePlus imp = new ImagePlus("", new ShortProcessor(16, 16, px, null));
			FileInfo fi = new FileInfo();
			fi.width = fi.height = 16;
			fi.imagePositionPatient = new double[] { 0, 0, z };
			fi.imagePositionPatientP = new Point3DDouble(0, 0, z);
			fi.imageOrientationPatient = new double[] { 1, 0, 0, 0, 1, 0 };
			imp.setFileInfo(fi);
			v.addFrame(new Config.PlaneFrame(imp, null));
		}
		v.initialize();
		return v;
	}

	@Test
	public void coronalSliceOfMadeUpVolume() throws Exception {
		MprView view = new MprView(0, 100, 100, null);
		new JRootPane().getContentPane().add(view);
		MprVolume volume = volume();
		assertSame(volume.getLastFrame(), volume.getFrame(11));
		Config c = new Config(view, volume, new Point3DDouble(1, 0, 0), new Point3DDouble(0, 0, 1));
		c.show(new Point3DDouble(8, 8, 6));
		for (int i = 0; i < 200 && !view.isRendered(); i++)
			Thread.sleep(50);
		assertTrue(view.isRendered());
		// pixel (i, j) of the slice lies at x = i - 12 + 8, z = j - 12 + 6 on the plane y = 8
		ImagePlus slice = view.getImagePlus();
		assertEquals(306, slice.ip.getPixel(10, 9));
		assertEquals(1115, slice.ip.getPixel(19, 17));
		// outside the volume: the least value of the last slice
		assertEquals(1100, slice.ip.getPixel(0, 0));
		assertEquals(new Point3DDouble(-4, 8, -6), view.getDisplayedFrame().getPosition());
		c.stop();
	}

	@Test
	public void unevenlySpacedFramesKeepTheirPlace() {
		MprVolume volume = volume(0, 2, 3, 4);
		assertSame(volume.getFrame(2), volume.frameAt(new Point3DDouble(0, 0, 3)));
	}
}

package pl.com.norsalix.exhibeon;

import java.io.File;

import pl.com.norsalix.med.pacsData.Serie;

/** Series for tests of other packages. */
public class SeriesAccess {
	public static File write(File dir, int n, int w, int h, Series.Voxel v) throws Exception {
		return Series.write(dir, n, w, h, v);
	}

	public static Serie read(File dir) throws Exception {
		return Series.read(dir);
	}
}

package pl.com.norsalix.exhibeon.MPR;

import java.util.EventObject;

import javax.swing.SwingUtilities;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.utils.coords.Point3DDouble;

/**
 * Multi-planar reconstruction of a series: three views of its volume, the acquired plane and the two planes
 * orthogonal to it; moving the probe in one view moves the slices of the other two through the picked point.
 */
public class MprPanel extends CineGridPanel implements MprEventListener {
	final MprSeriesSegmenter segmenter;
	final MprVolume volume;
	final Config[] controllers = new Config[3];
	private final Point3DDouble center = new Point3DDouble(0, 0, 0);

	public MprPanel(DicomData series) {
		super(1, 3);
		segmenter = new MprSeriesSegmenter(series);
		volume = segmenter.findActiveSegment();
		if (volume == null)
			throw new IllegalArgumentException("no volume of more than 8 parallel frames");
		Point3DDouble r = volume.getRowVector(), c = volume.getColVector(), n = volume.getNormalVector2();
		Point3DDouble[][] axes = { { r, c }, { r, n }, { c, n } };
		for (Point3DDouble p : volume.getCorners()) {
			center.x += p.x / 8;
			center.y += p.y / 8;
			center.z += p.z / 8;
		}
		for (int i = 0; i < 3; i++) {
			controllers[i] = new Config(getView(i), volume, axes[i][0], axes[i][1]);
			controllers[i].kind = i == 0 ? ProbeKind.BASE : ProbeKind.DERIVED;
			controllers[i].listener = this;
		}
	}

	/** the slices through the middle of the volume are drawn once the panel is on the screen */
	@Override
	public void addNotify() {
		super.addNotify();
		for (Config c : controllers)
			if (c.probe == null)
				c.show(center);
	}

	@Override
	protected ImagePanel2 createCell(int num, int width, int height) {
		return new MprView(num, width, height, this);
	}

	public MprView getView(int i) {
		return (MprView) getComponent(i);
	}

	public Config getController(int i) {
		return controllers[i];
	}

	/** the other views show the slices through the point picked in one view */
	@Override
	public void onCoordinatesChanged(CoordinatesEvent e) {
		Point3DDouble p = new Point3DDouble(e.x, e.y, e.z);
		for (int i = 0; i < 3; i++)
			if (controllers[i].probe != e.getSource())
				SwingUtilities.invokeLater(new SliceUpdateTask(controllers[i], volume, i, p));
	}

	/** the skew line of the base view turns the plane of the second view about the volume's normal */
	@Override
	public void onSlicePositionChanged(SlicePositionEvent e) {
		Config c = controllers[1];
		Point3DDouble r = volume.getRowVector(), k = volume.getColVector();
		double a = e.value;
		c.row = new Point3DDouble(r.x * Math.cos(a) + k.x * Math.sin(a), r.y * Math.cos(a) + k.y * Math.sin(a),
				r.z * Math.cos(a) + k.z * Math.sin(a)).normalize();
		SwingUtilities.invokeLater(new SliceUpdateTask(c, volume, 1, e.position.copy()));
	}

	@Override
	public void onStateChanged(StateChangeEvent e) {
	}

	@Override
	public void onIndexChanged(IndexEvent e) {
	}

	@Override
	public void onViewChanged(ViewChangeEvent e) {
	}

	@Override
	public void onEvent(EventObject object) {
	}
}

package pl.com.norsalix.exhibeon.gui;

import java.awt.Component;

import pl.com.norsalix.exhibeon.AnnotationShape;

/**
 * The reference-line layer of a cell: lines where other views' slices cross the image shown.
 */
public class OverlayContainer extends BaseComponent implements Positionable {
	private static final long serialVersionUID = 1L;
	private final ImagePanel2 cell;
	private final PageContainer none = new PageContainer();

	public OverlayContainer(ImagePanel2 cell) {
		this.cell = cell;
	}

	/** the measurements of the frame shown in the cell (an empty page while there is none) */
	public PageContainer getPageContainer() {
		return cell.getFrameImage() == null ? none : cell.getFrameImage().getPanel();
	}

	/** fits the layer to the cell p again */
	public void update(ImagePanel2 p) {
		setSize2(p.getWidth(), p.getHeight());
		refresh();
	}

	/** places the lines again after the view changed */
	public void refresh() {
		for (Component c : getComponents()) {
			if (c instanceof AnnotationShape) ((AnnotationShape) c).updateAll();
		}
		repaint();
	}

	@Override
	public void setSize2(int w, int h) {
		setBounds(0, 0, w, h);
		for (Component c : getComponents()) {
			if (c instanceof AnnotationShape) ((AnnotationShape) c).resizeAll(w, h);
		}
	}

	@Override
	public void setPanelSize(int w, int h) {
		setSize2(w, h);
	}

	@Override
	public int getMode() {
		return 2;
	}
}

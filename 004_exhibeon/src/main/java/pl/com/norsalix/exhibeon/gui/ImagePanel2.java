package pl.com.norsalix.exhibeon.gui;

import ij.ImagePlus;
import ij.io.FileInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.FrameRenderer;
import pl.com.norsalix.exhibeon.HistogramChart;
import pl.com.norsalix.exhibeon.ImageViewport;
import pl.com.norsalix.med.pacsData.Instance;

/**
 * One cell of a grid: shows a frame through its geometry (zoom, pan, rotation, alignment) and window/level, with
 * the layers above it: shutter, reference lines, the frame's measurements, texts, selector buttons, histogram and
 * the magnifier.
 */
public class ImagePanel2 extends JPanel implements ComponentListener {
	private static final long serialVersionUID = 1L;
	public static Logger log = Logger.getLogger(ImagePanel2.class.getName());

	public FrameImage frameImage;
	public ImagePlus imagePlus;
	protected FrameRenderer renderer;
	public PresetSource windowLevel = new PresetSource(this);
	/** the tools' model of the view: image and screen coordinates */
	public ImageViewport viewport = new ImageViewport(this);
	/** the geometry the image is drawn with */
	protected pl.com.norsalix.exhibeon.gui.ImageViewport layout = new ImageViewState();
	public OverlayContainer overlay = new OverlayContainer(this);
	protected ContainerPanel cellModel = new ContainerPanel();
	private ImageAnnotationPanel annotationPanel;
	private SelectorPanel selectorPanel;
	private HistogramChart histogramChart;
	private final Hashtable<SelectorKey, Object> settings = new Hashtable<SelectorKey, Object>();
	private CineGridPanel grid;
	private ContentItem imageSet;
	private int cellNumber, imageIndex = -1, displayMode;
	private boolean active, interactive = true, rotating, fitted;
	private double previewRotation;
	private ImagePanel2 linked, magnifier;

	public ImagePanel2(int cellNumber, int width, int height, CineGridPanel grid) {
		this.cellNumber = cellNumber;
		this.grid = grid;
		setLayout(null);
		setBackground(Color.BLACK);
		setPreferredSize(new Dimension(width, height));
		setSize(width, height);
		setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		add(cellModel);
		add(overlay);
		overlay.setVisible(false);
		setSelectorPanel(new SelectorPanel(this));
		createRenderer();
		addComponentListener(this);
	}

	protected void createRenderer() {
		renderer = new FrameRenderer(this);
	}

	// ------------------------------------------------------------ image

	/** shows image index of the set (none when out of range) */
	public void setImage(ContentItem set, int index) {
		if (set != imageSet) fitted = false;
		imageSet = set;
		imageIndex = index;
		setImage(set == null ? null : set.getFrame(index));
	}

	public void setImage(FrameImage frame) {
		if (frameImage != null && frameImage != frame) remove(frameImage.getPanel());
		frameImage = frame;
		imagePlus = frame == null ? null : frame.getImagePlus();
		if (imagePlus == null || imagePlus.getProcessor() == null) {
			imagePlus = null;
			if (annotationPanel != null) annotationPanel.refreshAnnotations(this);
			repaint();
			return;
		}
		if (frame.getPanel().getParent() != this) add(frame.getPanel(), getComponentCount() - 2);
		prepareImage();
		if (annotationPanel != null) annotationPanel.refreshAnnotations(this);
		updateLayout();
		refresh();
	}

	/** fits a new image into the cell and takes its window from the file */
	protected void prepareImage() {
		if (!fitted || windowLevel.getWindowWidth() == 0) windowLevel.applyFromFileInfo(imagePlus);
		if (!fitted) fit();
		fitted = true;
		renderer.clear(false);
	}

	/** fits the image into the cell (keeping the pixel's aspect ratio) */
	private void fit() {
		layout.setZoom(getScaleX());
		layout.setScaleX(getScaleY());
		layout.setBounds(imagePlus.getWidth(), imagePlus.getHeight(), getWidth(), getHeight());
		viewport.fitToWindow();
	}

	public void clearImage() {
		setImage(null);
		imageSet = null;
		imageIndex = -1;
		fitted = false;
	}

	/** the view as loaded: fitted, unrotated, window from the file */
	public void reset() {
		fitted = false;
		previewRotation = 0;
		if (frameImage != null && frameImage.getRotation() != 0) frameImage.applyRotation(0);
		if (imagePlus != null) prepareImage();
		refresh();
	}

	/** draws again (also the magnifier shown in it) */
	public void refresh() {
		renderer.clear(false);
		if (overlay.isVisible()) overlay.refresh();
		if (frameImage != null) frameImage.getPanel().repaint();
		if (linked != null) linked.refresh();
		repaint();
	}

	/** the window changed: the image is rendered again */
	public void setDirty(boolean dirty) {
		if (dirty) refresh();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (imagePlus != null && renderer != null) renderer.paint((Graphics2D) g);
	}

	/** sizes the layers to the cell */
	public void updateLayout() {
		int w = getWidth(), h = getHeight();
		for (Component c : getComponents()) {
			if (c == magnifier) continue;
			if (c instanceof AlignedPanel) {
				((AlignedPanel) c).setPanelSize(w, h);
			} else {
				c.setBounds(0, 0, w, h);
				if (c instanceof Positionable) ((Positionable) c).setSize2(w, h);
			}
		}
		// other modes hide the texts; mode 0 leaves them as their layer (ShowHideLayer) has them
		if (annotationPanel != null && displayMode != 0) annotationPanel.setVisible(false);
		validate();
	}

	public void updateCalibration() {
		if (annotationPanel != null) annotationPanel.refreshAnnotations(this);
	}

	/** 0 shows all layers; other modes (the magnifier) the image with its measurements only */
	public void setDisplayMode(int mode) {
		displayMode = mode;
		updateLayout();
	}

	// ------------------------------------------------------------ data

	public FrameImage getFrameImage() {
		return frameImage;
	}

	public ImagePlus getImagePlus() {
		return imagePlus;
	}

	public Instance getInstance() {
		return frameImage == null ? null : frameImage.getInstance();
	}

	public FileInfo getImageInfo() {
		return imagePlus == null ? null : imagePlus.getFileInfo();
	}

	public int getImageIndex() {
		return imageIndex;
	}

	public void setCellNumber(int n) {
		cellNumber = n;
	}

	public int getCellIndex() {
		return cellNumber;
	}

	public CineGridPanel getGrid() {
		return grid;
	}

	public FrameRenderer getDisplayedImage() {
		return renderer;
	}

	public PresetSource getWindowLevel() {
		return windowLevel;
	}

	public long getWindowCenter() {
		return windowLevel.getHighValue();
	}

	public long getWindowWidth() {
		return windowLevel.getLowValue();
	}

	/** name of the display LUT: the VOI LUT of the image or the linear window */
	public String getLutName() {
		return imagePlus != null && ViewController.getVoiLut(imagePlus) != null ? "VOI LUT" : "linear";
	}

	public Hashtable<SelectorKey, Object> getSettings() {
		return settings;
	}

	/** the selector whose printer button tells whether the image is to be printed */
	public SelectorPanel getPrinterSettings() {
		return getSelectorPanel();
	}

	// ------------------------------------------------------------ geometry

	public ImageViewport getViewport() {
		return viewport;
	}

	public pl.com.norsalix.exhibeon.gui.ImageViewport getGeometry() {
		return layout;
	}

	/** screen position of the image's top left pixel */
	public Point getViewOrigin() {
		return layout.getOrigin();
	}

	/** screen pixels per image pixel, across */
	public double getMagnificationX() {
		return layout.getZoom();
	}

	/** screen pixels per image pixel, down */
	public double getMagnificationY() {
		return layout.getScaleX();
	}

	/** calibrated width of a pixel */
	public double getScaleX() {
		return imagePlus == null ? 1 : imagePlus.getCalibration().pixelWidth;
	}

	public double getScaleY() {
		return imagePlus == null ? 1 : imagePlus.getCalibration().pixelHeight;
	}

	/** pixel height / pixel width */
	public double getAspectRatio() {
		return getScaleY() / getScaleX();
	}

	public double getZoom() {
		return layout.getOffsetY();
	}

	/** size of the image on the screen */
	public Dimension getPanelSize() {
		return layout.getSize();
	}

	public void setZoomAndOrigin(double zoom, Point origin) {
		if (imagePlus == null || origin == null) return;
		double a = getAspectRatio(), w = imagePlus.getWidth(), h = imagePlus.getHeight();
		layout.setScaleY(zoom);
		layout.setOrigin(origin);
		layout.translate((int) Math.floor((a >= 1 ? w : w / a) * zoom), (int) Math.floor((a >= 1 ? h * a : h) * zoom));
		refresh();
	}

	/** -100 fits the image in the middle, 0 to the left edge, 1 to the right edge (mammograms) */
	public void setOpacity(float alignment) {
		layout.setRotation(alignment);
		fitted = false;
	}

	public float getAlignment() {
		return layout.getOpacity();
	}

	/** the rotation shown, radians: the frame's, or the one being dragged */
	public double getRotation() {
		return rotating ? previewRotation : frameImage == null ? 0 : frameImage.getRotation();
	}

	public void setRotating(boolean b) {
		rotating = b;
	}

	public void updateRotation(double r) {
		previewRotation = r;
		repaint();
	}

	/** rotates the frame shown */
	public void applyRotation(double r) {
		if (frameImage != null) frameImage.applyRotation(r);
		refresh();
	}

	/** rotates all frames of the grid's images */
	public void setRotationAngle(double r) {
		for (int i = 0; imageSet != null && i < imageSet.getFrameCount(); i++) imageSet.getFrame(i).applyRotation(r);
		refresh();
	}

	/** interactive false draws fast (while dragging) */
	public void setInteractive(boolean b) {
		interactive = b;
		if (b) repaint();
	}

	public boolean isInteractive() {
		return interactive;
	}

	// ------------------------------------------------------------ layers and state

	public OverlayContainer getOverlay() {
		return overlay;
	}

	public ContainerPanel getCellModel() {
		return cellModel;
	}

	public ImageAnnotationPanel getAnnotationPanel() {
		return annotationPanel;
	}

	public void setAnnotationPanel(ImageAnnotationPanel p) {
		if (annotationPanel != null) remove(annotationPanel);
		annotationPanel = p;
		if (p != null) add(p, selectorPanel == null ? 0 : 1);
		updateLayout();
		if (p != null) p.refreshAnnotations(this);
	}

	public SelectorPanel getSelectorPanel() {
		return selectorPanel;
	}

	public void setSelectorPanel(SelectorPanel p) {
		if (selectorPanel != null) remove(selectorPanel);
		selectorPanel = p;
		if (p != null) add(p, 0);
	}

	/** the cell drawn again with this one */
	public void setLinkedPanel(ImagePanel2 p) {
		linked = p;
	}

	/** texts of display one, measurements of display two */
	public BaseComponent getFirstDisplayComponent() {
		return annotationPanel;
	}

	public BaseComponent getSecondDisplayComponent() {
		return frameImage == null ? null : frameImage.getPanel();
	}

	public HistogramChart getHistogramChart() {
		if (histogramChart == null) {
			histogramChart = new HistogramChart();
			add(histogramChart, 0);
			updateLayout();
		}
		return histogramChart;
	}

	public void setActive(boolean b) {
		active = b;
		setBorder(BorderFactory.createLineBorder(b ? Color.YELLOW : Color.DARK_GRAY));
	}

	public boolean isActive() {
		return active;
	}

	/** the cell became the selected one: its tools act on it */
	public void activate() {
		requestFocusInWindow();
		if (grid != null) grid.selectMatchingPreset();
	}

	// ------------------------------------------------------------ magnifier

	/** non-zero when there is nothing to magnify */
	public double getMagnifierBlockValue() {
		return imagePlus == null || layout.getClipBounds().isEmpty() ? 1 : 0;
	}

	public void startMagnifier(int x, int y) {
		if (getMagnifierBlockValue() != 0) return;
		layout.showImage(getSize(), imagePlus, true, getRotation());
		magnifier = new ImageFrame(cellNumber, grid, new ImageLayout(layout), frameImage, windowLevel);
		add(magnifier, 0);
		((ImageFrame) magnifier).setBounds(x, y, null, 0, null);
		linked = magnifier;
		repaint();
	}

	public void moveMagnifier(int x, int y) {
		if (magnifier == null) return;
		((ImageFrame) magnifier).centerAt(x, y, null, 0, null);
		repaint();
	}

	public void stopMagnifier() {
		if (magnifier == null) return;
		remove(magnifier);
		magnifier = linked = null;
		repaint();
	}

	// ------------------------------------------------------------ ComponentListener

	@Override
	public void componentResized(ComponentEvent e) {
		updateLayout();
		if (imagePlus != null) fit();
		refresh();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}
}

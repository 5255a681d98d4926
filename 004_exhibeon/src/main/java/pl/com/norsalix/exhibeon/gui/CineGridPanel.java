/*
 * A Swing panel that arranges image cells in a grid and shows consecutive frames of one bound
 * image set, cell i showing frame index+i. The grid is built by layoutGrid, layoutCells or
 * rebuildGrid; these reuse existing cells, and each cell after the first takes copies of the first
 * cell's mouse listeners, so the grid itself receives every click and wheel event. Wheel movement
 * goes through scroll, which clamps the index and calls setIndex, and setIndex calls updateCells,
 * which loads each cell and notifies the attached ViewController. Binding an image set registers
 * this grid as its observer, so later changes refresh the cell overlays. The controller must be
 * attached before cells are selected or popups are shown, because those paths use it without a
 * null check.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.XmlSettings;
import pl.com.norsalix.exhibeon.Config;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import javax.naming.InsufficientResourcesException;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.ErrorReporter;
import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.RootDicomData;
import pl.com.norsalix.exhibeon.gui.domComponents.MammographyComparationListener;
import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.DomComboBox;
import pl.com.norsalix.exhibeon.tools.CineConfig;
import pl.com.norsalix.exhibeon.tools.wl.WLPresetGui;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.RoundedBorder;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Serie;

/**
 * Siatka paneli do oglądania obrazków medycznych
 * 
 */
public class CineGridPanel extends JPanel implements Observer, MouseListener, MouseWheelListener, FocusListener {
	/**
	 * Assigned in the static initializer at the bottom, right after the strings table is built.
	 */
	public static Logger logger;
	protected int rows;
	protected int columns;
	protected int cellCount;
	protected int cellWidth;
	protected int cellHeight;
	protected int width, height;
	private ImagePanel2 selectedCell;
	protected Color highlightColor;
	private ViewController controller;
	private int tileWidth;
	private int tileHeight;
	/**
	 * Frame number shown in cell 0; stays -1 until the first setIndex, and setIndex never stores a
	 * negative value.
	 */
	protected int index = -1;
	private boolean busy = false;
	public CineConfig cineConfig;
	protected ContentItem imageSet = null;
	/**
	 * Set to true after layout and index resets and to false when scrolling starts; other code
	 * reads it through isReady.
	 */
	private boolean ready = true;
	/**
	 * The cell placed at position 0 by the most recent layout; every later cell receives copies of
	 * its listeners.
	 */
	private ImagePanel2 lastCell;
	/**
	 * Multiplier for wheel notches: 5 while Shift is held, otherwise 1.
	 */
	private int scrollStep = 1;
	/**
	 * Stays -1 until bindImageSet reads the instance count from the set's DICOM data.
	 */
	int instanceCount = -1;
	/**
	 * When false, wheel events, scroll and setIndex all return without changing the index.
	 */
	protected boolean wheelEnabled = true;
	private boolean selected;
	DomComboBox comboBox;
	JToggleButton toggleButton;
	/**
	 * Stores the last right-button press point so that mouseReleased can tell a click from a drag.
	 */
	private Point pressPoint = new Point();
	/**
	 * Set by setIndex and cleared by setIndexWithoutRefresh; resetCellStates jumps back to frame 0
	 * only while it is true.
	 */
	boolean needsRefresh;

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isReady() {
		return ready;
	}

	// //////////////////////////////////
	// ---------- KONSTRUKTORY ---------
	// //////////////////////////////////

	public CineGridPanel() {
		needsRefresh = true;
		setGridSize(1, 1);
		initialize();
	}

	public ViewController getController() {
		return controller;
	}

	/**
	 * Must be called before selectCell, mouseReleased or mouseWheelMoved, which use the controller
	 * without checking it for null.
	 */
	public void attachController(ViewController controller, int w, int h) {
		this.controller = controller;
		this.tileWidth = w;
		this.tileHeight = h;
	}

	/**
	 * Stworzenie panelu z siatką paneli do przeglądania obrazków.
	 * 
	 * @param rows liczba wierszy
	 * @param columns liczba kolumn
	 */
	public CineGridPanel(int rows, int columns) {
		needsRefresh = true;
		// Each dimension must lie between 1 and 100; for example, 0 rows or 101 columns gives a
		// 1x1 grid.
		if (rows > 0 && rows < 101 && columns > 0 && columns < 101) {
			setGridSize(rows, columns);
		} else {
			setGridSize(1, 1);
		}
		initialize();
	}

	/**
	 * Inicjalizacja komponentu.
	 */
	private void initialize() {
		this.setBackground(Color.BLACK);
		this.highlightColor = Color.GRAY;
		cineConfig = new CineConfig();
		this.width = getWidth();
		this.height = getHeight();
		// The cell count is derived here from the size set just before, for example 2x3 gives 6.
		setCellCount(rows * columns);
		addMouseListener(this);
		setFocusable(true);
		addFocusListener(this);
		this.setEnabled(true);
		// getWidth()/columns is integer division, so Math.round receives an int that is already
		// truncated.
		this.cellWidth = Math.round(this.getWidth() / columns);
		this.cellHeight = Math.round(this.getHeight() / rows);
		this.layoutGrid();
		this.setBorder(new LineBorder(Color.darkGray, 1));
		// Without a viewer registry, comboBox and toggleButton stay null; setSelected,
		// selectMatchingPreset and loadImageSet must cope with a null comboBox.
		if (Config.viewerRegistry == null)
			return;
		// Components are found indirectly: the registry attribute gives a component name, and the
		// component manager resolves that name.
		String name = Config.viewerRegistry.attributes.get(strings[4]);
		this.comboBox = (DomComboBox) Config.componentManager.getComponentByName(name);
		String name2 = Config.viewerRegistry.attributes.get(strings[3]);
		this.toggleButton = (JToggleButton) Config.componentManager.getComponentByName(name2);
	}

	@Override
	public void paint(Graphics g) {
		// Caches the current size on each paint so that the width and height fields follow
		// resizing.
		width = getWidth();
		height = getHeight();
		super.paint(g);
	}

	// ==========================================================================================
	// = wybór siatki
	// ==========================================================================================

	public void setSelected(boolean flag) {
		// Records the state for isSelected. Deselecting gives a dark border and turns off the
		// active cell; selecting gives a yellow rounded border and fills the preset list.
		this.selected = flag;
		if (!flag) {
			this.highlightColor = Color.darkGray;
			setBorder(new LineBorder(Color.darkGray, 1));
			deactivateCell();
		} else {
			try {
				this.highlightColor = Color.lightGray;
				setBorder(new RoundedBorder(Color.yellow, 1, 8));
				// These early returns leave from inside the try block, so they also skip the
				// repaint at the end of the method.
				if (imageSet == null)
					return;
				if (getComponentCount() < 1)
					return;
				ImagePanel2 firstCell = (ImagePanel2) getComponent(0);
				if (firstCell == null)
					return;
				// The first cell's frame index must lie in [0, frameCount), otherwise no series
				// can be looked up; for example, index 10 with 10 frames returns.
				int imageIndex = firstCell.getImageIndex();
				if (imageSet.getFrameCount() <= imageIndex)
					return;
				if (imageIndex < 0)
					return;
				// The presets come from the series that owns the instance of the first cell's
				// frame, not from the selected cell.
				Serie serie = imageSet.getFrame(imageIndex).getInstance().getParent();
				// The combo is emptied before refilling so that presets of a previously shown
				// series do not build up.
				if (comboBox != null)
					((JComboBox) comboBox.inputComponent).removeAllItems();
				// wypełnienie listy predefiniowanych ustawień okna serii pierwszej komórki
				Vector presets = serie.getWLPresets();
				for (int i = 0; comboBox != null && i < presets.size(); i++) {
					((JComboBox) comboBox.inputComponent).addItem(presets.get(i));
				}
				// Runs after the list is filled, so the selected cell's current preset can be
				// matched against its entries.
				selectMatchingPreset();
				notifyController();
			} catch (Exception ex) {
				logger.error(strings[13] + ex.toString() + XmlSettings.describeThrowable(ex));
			} catch (OutOfMemoryError oome) {
				ErrorReporter.report(this + "" + oome);
			} catch (Throwable t) {
				logger.fatal(strings[13] + t.toString());
				AppUtilities.logFatal(t);
			}
		}
		repaint();
	}

	/**
	 * Turns off only the cell this grid remembers; a cell selected through another grid is not
	 * affected.
	 */
	private void deactivateCell() {
		if (this.selectedCell == null)
			return;
		this.selectedCell.setActive(false);
	}

	/**
	 * Sets the new dimensions, rebuilds the cells, then re-checks the index against the frame
	 * count.
	 */
	public void resizeGrid(int rows, int columns) {

		setGridSize(rows, columns);
		layoutGrid();
		refreshLayout();
	}

	/**
	 * The number of cells becomes the number of constraints, which replaces rows*columns for
	 * getMaxScroll.
	 */
	public void layoutWithConstraints(GridBagConstraints[] constraints) {
		this.cellCount = constraints.length;
		layoutCells(constraints);
		refreshLayout();
	}

	/**
	 * Example: 10 frames, index 7, 4 cells gives c=2, which is less than 4, so the index moves to
	 * 10-4=6 and the cells show frames 6 to 9. When enough frames remain, the cells are only
	 * refreshed.
	 */
	private void refreshLayout() {
		setReady(true);
		if (imageSet == null)
			return;
		int c = imageSet.getFrameCount() - getIndex() - 1;
		int d = getComponents().length;
		if (c >= d) {
			updateCells();
			return;
		}
		int b = imageSet.getFrameCount() - getComponents().length;
		if (b < 0)
			b = 0;
		setIndex(b);
	}

	// alternatywna metoda nakładania gridu
	protected void layoutCells(GridBagConstraints[] constraints) {
		// Takes a snapshot of the existing cells before removeAll so they can be reused in their
		// old order.
		int count = getComponentCount();
		Vector<ImagePanel2> items = new Vector<ImagePanel2>(count);
		for (int i = 0; i < count; i++) {
			items.add(i, (ImagePanel2) getComponents()[i]);
		}
		removeCells();
		setLayout(new GridBagLayout());
		int index = 0;
		for (int i = 0; i < constraints.length; i++) {
			// Existing cells are reused and renumbered; only positions beyond the old count get
			// new 200x200 cells.
			ImagePanel2 panel = index < items.size() ? (ImagePanel2) items.get(index) : createCell(index, 200, 200);
			if (index < items.size()) {
				panel.setCellNumber(index);
			}
			addCell(panel, constraints[i], index);
			index++;
		}
		validate();
		// updateLayout runs after validate, so each cell already has its final GridBag bounds.
		for (int i = 0; i < getComponentCount(); i++) {
			((ImagePanel2) getComponents()[i]).updateLayout();
		}
		items.clear();
	}

	protected ImagePanel2 createCell(int num, int width, int height) {
		return new ImagePanel2(num, width, height, this);
	}

	private void addCell(ImagePanel2 panel, GridBagConstraints constraints, int index) {
		// Cells after the first lose all their own listeners and receive exact copies of cell 0's
		// listeners.
		if (index != 0) {
			removeMouseListeners(panel);
			copyMouseListeners(lastCell, panel);
			add(panel, constraints);
			return;
		}

		// Checks first so that a reused cell 0 does not register the grid twice.
		if (!hasMouseListener(panel))
			panel.addMouseListener(this);
		if (!hasMouseWheelListener(panel))
			panel.addMouseWheelListener(this);
		this.lastCell = panel;
		add(panel, constraints);
	}

	protected void layoutGrid() {
		// A GridLayout version of layoutCells: it fills the grid row by row, reusing cells and
		// sizing new ones from cellWidth and cellHeight.
		Vector<ImagePanel2> items = new Vector<ImagePanel2>(getComponentCount(), 4);
		for (int i = 0; i < getComponents().length; i++) {
			items.add(i, (ImagePanel2) getComponents()[i]);
		}
		removeCells();
		setLayout(new GridLayout(getRows(), getColumns()));
		int index = 0;
		for (int row = 0; row < getRows(); row++) {
			for (int column = 0; column < getColumns(); column++) {
				ImagePanel2 panel = index < items.size() ? (ImagePanel2) items.get(index) : createCell(index, cellWidth, cellHeight);
				if (index < items.size()) {
					panel.setCellNumber(index);
				}
				addCellAt(panel, index);
				index++;
			}
		}
		validate();
		items.clear();
	}

	protected void removeCells() {
		this.removeAll();
	}

	protected void addCellAt(ImagePanel2 panel, int index) {
		insertCell(panel, index, true);
	}

	/**
	 * The flag controls only whether cell 0 gets the grid as wheel listener; later cells copy
	 * whatever cell 0 has at that point.
	 */
	protected void insertCell(ImagePanel2 panel, int index, boolean flag) {
		if (index != 0) {
			removeMouseListeners(panel);
			copyMouseListeners(lastCell, panel);
			add(panel, index);
			return;
		}

		if (!hasMouseListener(panel))
			panel.addMouseListener(this);
		if (flag) {
			if (!hasMouseWheelListener(panel))
				panel.addMouseWheelListener(this);
		}
		this.lastCell = panel;
		add(panel, index);
	}

	public boolean hasMouseListener(ImagePanel2 panel) {
		int count = panel.getMouseListeners().length;
		for (int i = 0; i < count; i++) {
			MouseListener listener = panel.getMouseListeners()[i];
			if (listener.equals(this))
				return true;
		}
		return false;
	}

	public boolean hasMouseMotionListener(ImagePanel2 panel) {
		int count = panel.getMouseMotionListeners().length;
		for (int i = 0; i < count; i++) {
			MouseMotionListener ml = panel.getMouseMotionListeners()[i];
			if (ml.equals(this))
				return true;
		}
		return false;
	}

	public boolean hasMouseWheelListener(ImagePanel2 panel) {
		int count = panel.getMouseWheelListeners().length;
		for (int i = 0; i < count; i++) {
			MouseWheelListener mw = panel.getMouseWheelListeners()[i];
			if (mw.equals(this))
				return true;
		}
		return false;
	}

	/**
	 * Always removes element 0 of a freshly read array, because each removal shortens the listener
	 * list; count is read once beforehand.
	 */
	public void removeMouseListeners(ImagePanel2 panel) {
		int count = panel.getMouseListeners().length;
		for (int i = 0; i < count; i++) {
			panel.removeMouseListener((MouseListener) panel.getMouseListeners()[0]);
		}

		count = panel.getMouseMotionListeners().length;
		for (int i = 0; i < count; i++) {
			panel.removeMouseMotionListener((MouseMotionListener) panel.getMouseMotionListeners()[0]);
		}
		count = panel.getMouseWheelListeners().length;
		for (int i = 0; i < count; i++) {
			panel.removeMouseWheelListener((MouseWheelListener) panel.getMouseWheelListeners()[0]);
		}
	}

	/**
	 * Adds listeners without checking dest for duplicates, so callers clear dest first.
	 */
	public void copyMouseListeners(JComponent src, JComponent dest) {
		int count = src.getMouseListeners().length;
		for (int i = 0; i < count; i++) {
			dest.addMouseListener((MouseListener) src.getMouseListeners()[i]);
		}

		count = src.getMouseMotionListeners().length;
		for (int i = 0; i < count; i++) {
			dest.addMouseMotionListener((MouseMotionListener) src.getMouseMotionListeners()[i]);
		}
		count = src.getMouseWheelListeners().length;
		for (int i = 0; i < count; i++) {
			dest.addMouseWheelListener((MouseWheelListener) src.getMouseWheelListeners()[i]);
		}
	}

	/**
	 * Odświeżenie wszystkich komórek.
	 */
	public void refresh() {
		updateCells();
	}

	/**
	 * Dodanie detektora kólka myszy do wszystkich komórek siatki.
	 * 
	 * @param l detektor kółka myszy
	 */
	public void addWheelListener(MouseWheelListener l) {
		for (int i = 0; i < getComponentCount(); i++) {
			ImagePanel2 panel = (ImagePanel2) getComponent(i);
			panel.addMouseWheelListener(l);
		}
	}

	/**
	 * Usunięcie detektora kólka myszy z wszystkich komórek siatki.
	 */
	public void removeWheelListeners() {
		for (int i = 0; i < getComponentCount(); i++) {
			ImagePanel2 panel = (ImagePanel2) getComponent(i);
			// The array is a snapshot, so removing listeners while iterating over it does not skip
			// any entry.
			MouseWheelListener[] listeners = panel.getMouseWheelListeners();
			for (int j = 0; j < listeners.length; j++) {
				panel.removeMouseWheelListener(listeners[j]);
			}
		}
	}

	/**
	 * Zwraca liczbę kolumn w interfejsie
	 * 
	 * @return liczba kolumn
	 */
	public int getColumns() {
		return columns;
	}

	/**
	 * Ustawia liczbę wierszy i kolumn interfejsu
	 * 
	 * @param rows liczba wierszy
	 * @param columns liczba kolum
	 */
	public synchronized void setGridSize(int rows, int columns) {
		// Resets cellCount to rows*columns, which overrides any count set by
		// layoutWithConstraints. Example: height 1023 with 4 rows gives a cell height of 255.
		this.setRows(rows);
		this.setColumns(columns);
		this.cellCount = rows * columns;
		this.cellHeight = Math.round(getHeight() / rows);
		this.cellWidth = Math.round(getWidth() / columns);
	}

	private void setColumns(int columns) {
		this.columns = columns;
	}

	/**
	 * Zwraca liczbę wierszy komórek oglądających
	 * 
	 * @return liczba wierszy
	 */
	public int getRows() {
		return rows;
	}

	private void setRows(int rows) {
		this.rows = rows;
	}

	public int getCellCount() {
		return this.cellCount;
	}

	public void setCellCount(int cellCount) {
		this.cellCount = cellCount;
	}

	public void selectCell(ImagePanel2 panel) {
		ImagePanel2 sourceCell = null;
		// Compares against the controller's selected view, which may belong to another grid.
		sourceCell = controller.getSelectedView();
		// Clicking the cell that is already selected only reactivates it.
		if (sourceCell == panel) {
			this.controller.getSelectedView().setActive(true);
			return;
		}

		// Deactivates the previously selected view before the new one is recorded, so only one
		// view is active.
		sourceCell = controller.getSelectedView();
		if (sourceCell != null)
			controller.getSelectedView().setActive(false);

		controller.setSelectedView(panel);
		this.selectedCell = panel;
		this.selectedCell.setActive(true);

		// The viewer state is published and the controller notified before the cell activates
		// itself and this grid becomes the controller's selected grid.
		publishCellState(panel);
		notifyController();
		panel.activate();
		controller.setSelectedCell(this);
	}

	/**
	 * Publikuje stan komórki w aplikacji
	 * 
	 * @param panel
	 */
	public void publishCellState(ImagePanel2 panel) {
		// The viewer flag is enabled exactly when the cell's model has an attachment.
		boolean flag = panel.getCellModel().attachment != null;
		Config.setViewerEnabled(strings[2], flag);
	}

	public void setCellState(ImagePanel2 cell, boolean flag) {
		// The cell argument is ignored; every call sets the same global viewer flag.
		Config.setViewerEnabled(strings[2], flag);
	}

	public void enableCells() {
		// wszystkie komórki...
		for (int i = 0; i < getComponentCount(); i++) {
			ImagePanel2 cell = (ImagePanel2) getComponent(i);
			// Each iteration sets the viewer flag to false, so the method's end result is a
			// disabled flag.
			this.setCellState(cell, false);
		}
	}

	public void selectMatchingPreset() {
		// Each missing piece (selected cell, window level, preset) ends the method silently.
		if (selectedCell == null)
			return;
		PresetSource wl = selectedCell.getWindowLevel();
		if (wl == null)
			return;
		WLPresetGui preset = wl.getPresetGui();
		try {
			if (preset == null)
				return;
			// Presets whose lower-cased label contains this table entry are never selected in the
			// combo.
			boolean b = preset.getLabel().toLowerCase().contains(strings[11]);
			if (b == true)
				return;
			// The selected cell's preset is chosen only when its modality equals that of the item
			// the combo currently shows.
			b = preset.getModality().equals(((WLPresetGui) comboBox.getSelectedItem2()).getModality());
			if (b) {
				((JComboBox) comboBox.inputComponent).setSelectedItem(wl.getPresetGui());
			}
		} catch (Exception ex) {
			// Any failure while comparing, including a null comboBox, is only logged as a warning.
			logger.warn(strings[10]);
		}
	}

	public ImagePanel2 getCurrentCell() {
		// Falls back to the first component; with no components, getComponent(0) throws.
		if (this.selectedCell == null) {
			this.selectedCell = (ImagePanel2) this.getComponent(0);
		}
		return this.selectedCell;
	}

	public int getIndex() {
		return this.index;
	}

	/**
	 * Czyszczenie obrazów przechowywanych w komórkach siatki.
	 */
	public void clearImageStores() {
		for (int i = 0; i < getComponentCount(); i++) {
			ImagePanel2 panel = (ImagePanel2) getComponent(i);
			// Clears the image stored in every cell's displayed image.
			panel.getDisplayedImage().clear(true);
		}
	}

	/**
	 * Zresetowanie wszystkich paneli do przeglądania obrazków.
	 */
	public void resetView() {
		for (int i = 0; i < getComponentCount(); i++) {
			ImagePanel2 panel = (ImagePanel2) getComponent(i);
			panel.reset();
		}
		repaint();
	}

	// //////////////////////////////////
	// ----- ZDARZENIA INTERFEJSU -----
	// //////////////////////////////////

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Obsługa zdarzenia wciśnięcia klawisza myszy nad komórką. Zestaw instrukcji:
	 * <ul>
	 * <li>wywołanie zdarzenia wyboru komórki</li>
	 * <li>odświeżenie zawartości panela</li>
	 * </ul>
	 * 
	 * @param e zdarzenie wciśnięcia przycisku myszy
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		// Exact equality means the right button with no modifier keys; a Ctrl+right press does not
		// record the point.
		if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
			this.pressPoint = e.getPoint();
		}
		selectCellFromEvent(e);
		this.repaint();
	}

	private void selectCellFromEvent(MouseEvent e) {
		if (e.getSource() instanceof ImagePanel2) {
			selectCell((ImagePanel2) e.getSource());
		}
	}

	/**
	 * Zwolnienie prawego przycisku myszy w miejscu jego wciśnięcia przekazuje punkt do kontrolera.
	 * 
	 * @param e zdarzenie zwolnienia przycisku myszy
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// Only an unmodified right-button release can open the popup.
		if (e.getModifiers() != MouseEvent.BUTTON3_MASK)
			return;
		// The popup opens only when the release point equals the press point, so any drag
		// suppresses it.
		if (e.getPoint().equals(pressPoint)) {
			this.controller.showPopup(e.getPoint());
		}
	}

	/**
	 * Obrót kółka myszy przewija stos instancji/klatek obrazka zgodnie z kierunkiem ruchu.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (!wheelEnabled)
			return;
		if (imageSet == null)
			return;
		// Positive and negative rotations scroll in opposite directions; the value is a notch
		// count, not pixels.
		int delta = e.getWheelRotation();

		// Shift multiplies each notch, so 2 notches with Shift scroll by 10 frames.
		if (e.isShiftDown()) {
			scrollStep = 5;
		} else {
			scrollStep = 1;
		}
		selectCellFromEvent(e);
		// Wheeling over a cell also makes it and this grid the current selection before scrolling.
		controller.setSelectedCell(this);
		scroll(scrollStep * delta);
		logger.debug(strings[8] + delta);
	}

	public void scroll(int delta) {
		if (!wheelEnabled)
			return;
		if (imageSet == null)
			return;
		long t0 = System.nanoTime();
		// The target index is clamped to [0, maxScroll]. Example: 20 frames, 4 cells, index 14 and
		// delta 5 gives 19, which is clamped to 16.
		int b = index + delta;

		setReady(false);
		int c = 0;
		// When there are fewer frames than cells, maxScroll is negative and the lower clamp then
		// sets the target to 0.
		int maxScroll = getMaxScroll();

		if (b > maxScroll)
			b = maxScroll;
		if (b < c)
			b = c;
		// Skips setIndex, and so the cell reload, when clamping leaves the index where it was.
		if (index != b) {
			setIndex(b);
		}
		if (logger.isDebugEnabled()) {
			long t1 = System.nanoTime();
			logger.debug(String.format(strings[9], (t1 - t0) * 0.000001));
		}
	}

	protected int getMaxScroll() {

		// The last index at which every cell still has a frame; cellCount may come from the grid
		// size or from the number of constraints.
		return imageSet.getFrameCount() - cellCount;
	}

	public void setIndex(int i) {
		// The check on wheelEnabled means callers cannot move the index while the wheel is
		// disabled.
		if (!wheelEnabled)
			return;

		if(i<0){
			i=0;
		}
		
		index = i;
		// Marks the index as refreshed so that a later resetCellStates jumps back to frame 0.
		needsRefresh = true;
		this.updateCells();
	}

	public void setIndexWithoutRefresh(int i) {
		// Stores the index without reloading cells; mammography mode forces any index to 0, and
		// clearing needsRefresh keeps resetCellStates from resetting it.
		if (i < 0) {
			i = 0;
		} else {
			i = MammographyComparationListener.isMgViewLoaded() ? 0 : i;
		}
		index = i;
		needsRefresh = false;
	}

	public int getInstanceCount() {
		return instanceCount;
	}

	public int getFrameCount() {
		return imageSet == null ? 0 : imageSet.getFrameCount();
	}

	public int getMaxCount() {
		int m = getInstanceCount();
		int n = getFrameCount();
		// Before any set is bound, this gives max(-1, 0) = 0.
		return Math.max(m, n);
	}

	public boolean isMultiframe2() {
		// Requires a bound image set.
		return imageSet.getDicomData().isMultiframe();
	}

	public void updateCells() {
		if (logger.isDebugEnabled())
			logger.debug(strings[1] + this);

		// Mammography mode resets each cell, maps its position through MammographySorter, and sets
		// the annotation renderer after the image.
		if (MammographyComparationListener.isMgViewLoaded()) {
			MammographySorter ms = new MammographySorter(imageSet);
			for (int i = 0; i < getComponentCount(); i++) {
				ImagePanel2 panel = (ImagePanel2) getComponent(i);
				panel.reset();
				applyCellOpacity(i, panel);
				// Position index+i is translated by the sorter instead of being used directly as
				// the frame number.
				int index2 = ms.getSeriesIndex(this.index + i);
				panel.setImage(imageSet, index2);
				setCellRenderer(panel);
				panel.refresh();
				panel.getOverlay().setVisible(DisplayVisibilityManager.swapped);
			}
			notifyController();
			this.repaint();
			return;
		}
		// Normal mode: cell i shows frame index+i, and the renderer is set before the image.
		for (int i = 0; i < getComponentCount(); i++) {
			ImagePanel2 panel = (ImagePanel2) getComponent(i);

			applyCellOpacity(i, panel);
			setCellRenderer(panel);
			// Frames past the end are passed through unchanged; setImage receives index+i even
			// when it reaches frameCount.
			panel.setImage(imageSet, this.index + i);
			panel.getOverlay().setVisible(DisplayVisibilityManager.swapped);
			panel.repaint();
		}
		notifyController();
		this.repaint();
	}

	/**
	 * Recomputes only the overlays from each cell's current state; images are not reloaded.
	 */
	public void updateCellData() {
		for (int i = 0; i < getComponentCount(); i++) {
			ImagePanel2 panel = (ImagePanel2) getComponent(i);
			panel.getOverlay().update(panel);
		}
		this.repaint();
	}

	/**
	 * Usuwa obrazki ze wszystkich komórek siatki do przeglądania
	 */
	public void clearCells() {
		if (logger.isDebugEnabled()) {
			logger.debug(strings[12] + this);
		}
		int n = getComponentCount();
		for (int i = 0; i < n; i++) {
			ImagePanel2 panel = (ImagePanel2) getComponent(i);
			panel.clearImage();
			panel.getOverlay().setVisible(false);
			this.setCellState(panel, false);
			// Releases each cell's model after the viewer flag is disabled.
			releaseCell(panel);
		}
		this.repaint();
	}

	public void releaseCell(ImagePanel2 panel) {
		// Cells without a model are skipped.
		ContainerPanel infoPanel = panel.getCellModel();
		if (infoPanel == null) {
			return;
		}
		infoPanel.release();
	}

	public void detachCells() {
		// wszystkie komórki...
		for (int i = 0; i < getComponentCount(); i++) {

			ImagePanel2 panel = (ImagePanel2) getComponent(i);
			this.setCellState(panel, false);
			releaseCell(panel);
		}
	}

	@Override
	public void repaint() {
		super.repaint();
	}

	public void notifyController() {
		if (this.controller == null) {
			return;
		}
		// A grid without a controller updates silently.
		this.controller.gridUpdated(this);
	}

	public FrameImage getSessionState() {
		// Needs a selected cell; getCurrentCell is the variant that falls back to cell 0.
		return selectedCell.getFrameImage();
	}

	// //////////////////////////////////////////////////
	// publiczne akcesory/modyfikatory
	// //////////////////////////////////////////////////
	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean b) {
		this.busy = b;
	}

	public void setImageSet(ContentItem imageSet) throws InsufficientResourcesException {
		// Like loadImageSet, but the controller is informed of the change whenever one is
		// attached.
		bindImageSet(imageSet);
		if (this.controller == null)
			return;
		this.controller.onImageSetChanged();
	}

	public void clearImageSet() {
		// After this, scroll and wheel events do nothing because imageSet is null.
		Config.getRootComponent().release(this.imageSet);
		this.imageSet = null;
		clearCells();
	}

	protected void bindImageSet(ContentItem imageSet) throws InsufficientResourcesException {
		if (logger.isDebugEnabled()) {
			// The argument must not be null; both this log call and the observer registration use
			// it directly.
			logger.debug(strings[6] + this.getClass().getSimpleName() + "" + this.hashCode() + "" + strings[5] + imageSet.getClass().getSimpleName() + ""
					+ imageSet.hashCode() + "");
		}
		// The previous set is released from the root component before the new one is registered.
		if (this.imageSet != null) {
			Config.getRootComponent().release(this.imageSet);
		}
		this.imageSet = imageSet;
		// Registers this grid so that the set's notifications reach update and refresh the
		// overlays.
		this.imageSet.addObserver(this);
		this.instanceCount = this.imageSet.getDicomData().getNumberOfInstances();
		// Registration happens after the instance count is read, so a failure there happens before
		// registration.
		Config.getRootComponent().register(this.imageSet);
		resetCellStates();
	}

	protected void resetCellStates() {
		// Disables the viewer flag and releases cell models, then shows frame 0 only when
		// needsRefresh is set; the grid is left not ready afterwards.
		detachCells();
		enableCells();
		setReady(true);
		if (needsRefresh) {
			setIndex(0);
		}
		setReady(false);
	}

	public void loadImageSet(ContentItem imageSet, boolean singleSeries) throws InsufficientResourcesException {
		bindImageSet(imageSet);
		// The related study of the new set's DICOM data is added to the shared root store.
		DicomData data = this.imageSet.getDicomData();

		if (data != null) {
			RootDicomData rootData = RootDicomData.getInstance();
			rootData.getStore().add(data.getRelatedStudy());
		}
		// With singleSeries set, the controller is used without a null check, so it must be
		// attached.
		if (singleSeries)
			this.controller.onImageSetChanged();
		if (comboBox != null)
			((JComboBox) comboBox.inputComponent).removeAllItems();
		// Reloads the cells at the current index, which setIndex clamps to at least 0.
		setIndex(index);
	}

	public ContentItem getImageSet() {
		return imageSet;
	}

	@Override
	public void focusGained(FocusEvent e) {
		logger.debug(strings[0]);
	}

	@Override
	public void focusLost(FocusEvent e) {
		logger.debug(strings[7]);
	}

	public void onAttach() {
	}

	public boolean isWheelEnabled() {
		return wheelEnabled;
	}
	
	public void setWheelEnabled(boolean wheelEnabled) {
		this.wheelEnabled = wheelEnabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}
	
	public DicomData releaseData(){
		// Releases the image set but keeps the reference, and always returns null.
		Config.getRootComponent().release(this.imageSet);
		return null;
	}

	public void collectImageSets(Set<ContentItem> imageSets){
		ContentItem item = getImageSet();
		if(item!=null){
			imageSets.add(item);
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// Called when the bound image set notifies its observers.
		updateCellData();
	}

	/**
	 * Rebuilds like layoutGrid, but refreshes, resets and repaints each cell, and inserts cell 0
	 * without adding the grid as its wheel listener.
	 */
	public synchronized void rebuildGrid(int capacity) {
		Vector<ImagePanel2> items = new Vector<ImagePanel2>(getComponentCount(), 4);
		for (int i = 0; i < getComponents().length; i++) {
			items.add(i, (ImagePanel2) getComponents()[i]);
		}
		removeCells();
		setLayout(new GridLayout(getRows(), getColumns()));
		int index = 0;
		for (int row = 0; row < getRows(); row++) {
			for (int column = 0; column < getColumns(); column++) {
				ImagePanel2 panel = index < items.size() ? (ImagePanel2) items.get(index) : createCell(index, cellWidth, cellHeight);
				if (index < items.size()) {
					panel.setCellNumber(index);
				}
				panel.refresh();
				// Passing false means later cells copy cell 0's listeners without the grid's wheel
				// listener being added.
				insertCell(panel, index, false);
				panel.reset();
				panel.repaint();
				index++;
			}
		}
		validate();

		items.clear();
	}
	
	public void applyCellOpacity(int i, ImagePanel2 panel) {
		// Outside mammography mode every cell gets -100; in that mode even cells get 1.0 and odd
		// cells get 0.0.
		if (!MammographyComparationListener.isMgViewLoaded()) {
			panel.setOpacity(-100.0F);
		} else {
			panel.setOpacity((i % 2 == 0) ? 1.0F : 0.0F);
		}
	}

	public void setCellsActive(boolean active) {
		for (int i = 0; i < getComponentCount(); i++) {
			ImagePanel2 panel = (ImagePanel2) getComponent(i);
			panel.setInteractive(active);
		}
	}
	
	public void resetCells() {
		for (int i = 0; i < getComponentCount(); i++) {
			ImagePanel2 panel = (ImagePanel2) getComponent(i);
			panel.reset();
		}
	}
	
	private void setCellRenderer(ImagePanel2 panel) {
		ImageAnnotationPanel annotationPanel=null;
		// A new annotation panel is created for each cell on every update; its type depends on
		// mammography mode.
		if ( MammographyComparationListener.isMgViewLoaded() ) {
			annotationPanel = new InstanceAnnotationPanel();
		} else {
			annotationPanel = new ImageAnnotationPanel();
		}
		panel.setAnnotationPanel(annotationPanel);
	}

	private static final String[] strings;

	static {
		// Each table entry passes through decode once at class load, before the logger is created.
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int i = 0; i < encoded.length; i++) {
			encoded[i] = decode(encoded[i]);
		}
		strings = encoded;
		// inicjalizacja logera
		logger = Logger.getLogger(CineGridPanel.class.getName());
	}

	/**
	 * Odkodowanie napisu kluczem XOR powtarzanym co pięć znaków.
	 */
	private static String decode(String value) {
		// Each character is XORed with a key chosen by its position modulo 5, so the same key
		// repeats every five characters.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 7;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The result is interned, so equal decoded texts share one String instance.
		return new String(chars).intern();
	}

}

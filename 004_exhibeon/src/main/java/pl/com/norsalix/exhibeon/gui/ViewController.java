/*
 * Lays out a grid of CineGridPanel cells, each holding ImagePanel2 views, and tracks which cell
 * and which view are selected. The constructor reads display defaults and creates the viewer, then
 * calls resizeGrid. resizeGrid rebuilds the grid, reusing cells that already hold an image set,
 * places each cell by row-major index under a row-and-column key, and selects the top-left cell.
 * Selecting a cell activates one of its views and pushes that view's study to the study toolbar
 * and the popup menu. Tool mouse listeners are kept in a list and attached to every view; after a
 * rebuild, reattachListeners hooks them onto the current views.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Scaling;
import pl.com.norsalix.exhibeon.Config;
import ij.ImagePlus;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.MachineConfigHolder;
import pl.com.norsalix.exhibeon.NamedItem;
import pl.com.norsalix.exhibeon.ReaderFactory;
import pl.com.norsalix.exhibeon.StudyView;
import pl.com.norsalix.exhibeon.gui.domComponents.DomPopupMenuRecursive;
import pl.com.norsalix.exhibeon.gui.domComponents.DomPopupMenuRecursiveExt;
import pl.com.norsalix.exhibeon.gui.domComponents.DomToolBar;
import pl.com.norsalix.exhibeon.gui.domComponents.menu.DomCheckBoxMenuItem;
import pl.com.norsalix.exhibeon.tools.ToolsListener;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Study;
import pl.com.norsalix.med.utils.lut.VoiLut;

public class ViewController extends JPanel implements ComponentListener,ItemSelectionListener{
    private static final long serialVersionUID = 1L;

    public DisplayVisibilityManager panelState = new DisplayVisibilityManager();

    public static Logger log = Logger.getLogger(ViewController.class.getName());

    /**
     * These defaults are static, so every instance shares them. initialize overwrites them from
     * the machine configuration whenever a value is present.
     */
    private static boolean defaultUseVoiLut = true;
    private static boolean defaultUseHp = true;

    private boolean dirty = false;

    protected int rows;
    protected int columns;

    /**
     * initialize sets this to rows * columns, for example 1 for the starting 1x1 grid.
     */
    protected int spacing;

    private boolean active = false;

    /**
     * keys to panels with cine cells
     */
    protected Hashtable<String, CineGridPanel> cells = new Hashtable<String, CineGridPanel>(4, 6.0F);

    /**
     * parents panel of an active cell
     */
    private CineGridPanel selectedCell;

    /**
     * active cell
     */
    private ImagePanel2 selectedView;

    /**
     * Created in initialize before the first resizeGrid. placeCell calls refreshToolState, which
     * dereferences it, so the grid cannot be built before this field is set.
     */
    public pl.com.norsalix.exhibeon.ViewController viewer;

    /** the reference lines shown between the cells */
    public pl.com.norsalix.exhibeon.ViewController referenceManager = new pl.com.norsalix.exhibeon.ViewController();

    /**
     * tools listeners attached to every cell view
     */
    Vector<ToolsListener> toolsListeners = new Vector<ToolsListener>();


    /**
     * Built lazily by getPopupMenu. Read it through that method, not through this field.
     */
    DomPopupMenuRecursive popupMenu;


    // XOR-decoded string table
    private static final String[] strings;
    static{
        // Each entry is decoded once, when the class loads, by XORing every character with a key
        // chosen by its position modulo 5, then interning the result. Indices 4, 6 and 7 are
        // component names, 3 and 5 are reader keys, and 0 to 2 are log text.
        String[] protected_Strings = { "", "", "", "", "", "", "", "" };

        for (int protected_index = 0; protected_index < protected_Strings.length; protected_index++) {
            char[] protected_chars = protected_Strings[protected_index].toCharArray();

            for (int protected_index_ = 0; protected_index_ < protected_chars.length; protected_index_++) {
                int protected_c1;
                switch (protected_index_ % 5){
                    case 0:protected_c1 = 82;break;
                    case 1:protected_c1 = 33;break;
                    case 2:protected_c1 = 115;break;
                    case 3:protected_c1 = 126;break;
                    default:protected_c1 = 69;
                }

                protected_chars[protected_index_] = (char) (protected_chars[protected_index_] ^ protected_c1);
            }

            protected_Strings[protected_index] = new String(protected_chars).intern();
        }

        strings =protected_Strings;
    }


    /**
     * Rows and columns are set to 1 before initialize, so the first grid is 1x1.
     */
    public ViewController() {
        super();
        setRows(1);
        setColumns(1);
        initialize(getRows(), getColumns());
    }

    /**
     * method used to resize current grid of displays which contain dicom
     * images, image sets etc
     */
    public void resizeGrid(int rows, int columns) {
        resizeGridKeeping(rows, columns, false);
    }

    public void resizeGridKeeping(int rows, int columns, boolean discardCells) {
        // Either dimension outside 1..100 resets the whole grid to 1x1. For example, (3, 0) and
        // (150, 2) both give 1x1, while (2, 3) is kept as is.
        if (rows <= 0) {
            setRows(1);
            setColumns(1);
        } else if (rows >= 101) {
            setRows(1);
            setColumns(1);
        } else if (columns <= 0) {
            setRows(1);
            setColumns(1);
        } else if (columns >= 101) {
            setRows(1);
            setColumns(1);
        } else {
            setRows(rows);
            setColumns(columns);
        }
        // The parameters are reassigned so the loops below use the clamped size.
        rows = getRows();
        columns = getColumns();

        int count = getComponentCount();
        Vector<CineGridPanel> existingCells = new Vector<CineGridPanel>(count, 4);

        // cells holding an image set are reused unless discarding was requested
        if (!discardCells) {
            for (int i = 0; i < count; i++) {
                Component item = getComponents()[i];
                if (item instanceof CineGridPanel) {
                    CineGridPanel cell = (CineGridPanel) item;
                    if (cell.getImageSet() != null) {
                        existingCells.add(cell);
                    }
                }
            }
        }

        // The current view and cell are deactivated before removeAll. Because the selection is
        // cleared, selectFirstCell treats the new top-left cell as a change.
        if (getSelectedView() != null) {
            getSelectedView().setActive(false);
        }

        if (getSelectedCell() != null) {
            setSelectedCell(null);
        }

        removeAll();
        cells.clear();
        setLayout(new GridLayout(rows, columns));

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                CineGridPanel cell;
                // Reused cells fill grid positions in row-major order. For example, with 4 loaded
                // cells and a new 1x2 grid, the first two are placed and the loop below releases
                // the data of the other two.
                if (existingCells.size() > 0) {
                    cell = (CineGridPanel) existingCells.remove(0);
                } else {
                    cell = new CineGridPanel(1, 1);
                }

                placeCell(r, c, cell);
            }
        }

        for (CineGridPanel rel : existingCells) {
            rel.releaseData();
        }

        existingCells.clear();
        validate();

        // selectFirstCell relies on the cell stored under key (0,0) by placeCell.
        refreshToolState();
        selectFirstCell();
    }

    /**
     * Refreshes the viewer, then rebuilds a NamedItem and a Scaling overlay when the viewer
     * reports the matching flag set. It is called once per placed cell and once after each
     * rebuild.
     */
    private void refreshToolState() {
        viewer.refreshAll();
        if (viewer.isSet(2)) {
            new NamedItem("").update();
        }
        if (viewer.isSet(1)) {
            new Scaling("").update();
        }
    }

    private void initialize(int rows, int columns) {

        // The same Boolean variable is used for both settings. A null value leaves the current
        // static default unchanged.
        Boolean hp = MachineConfigHolder.getMachineConfig().isDefaultUseVoiLUT();
        if (hp != null) {
            setDefaultUseVoiLut(MachineConfigHolder.getMachineConfig().isDefaultUseVoiLUT());
        }
        hp = MachineConfigHolder.getMachineConfig().isDefaultUseHp();
        if (hp != null) {
            setDefaultUseHp(MachineConfigHolder.getMachineConfig().isDefaultUseHp());
        }
        // The pattern match is false if the named component is missing or is not a checkbox item,
        // so an absent menu reads as unchecked.
        boolean newHp = Config.componentManager.getComponentByName(strings[4]) instanceof DomCheckBoxMenuItem m && m.isSelected();
        boolean newVoiLut = Config.componentManager.getComponentByName(strings[6]) instanceof DomCheckBoxMenuItem m && m.isSelected();

        // When the configured default disagrees with the menu checkbox, a default reader is
        // created under the matching key.
        if (isDefaultUseVoiLut() != newVoiLut) {
            ReaderFactory.createReaderDefault(strings[3]);
        }
        if (isDefaultUseHp2() != newHp) {
            ReaderFactory.createReaderDefault(strings[5]);
        }
        // The viewer must be set before resizeGrid, because placeCell dereferences it through
        // refreshToolState.
        viewer = new pl.com.norsalix.exhibeon.ViewController();
        resizeGrid(rows, columns);
        // Runs after resizeGrid so that any stored tool listeners are attached to the views that
        // were just created.
        reattachListeners();
        setBackground(Color.BLACK);
        setSpacing(rows * columns);
        addComponentListener(this);
        new FileDropListener(this);

    }

    /**
     * Stores the cell under its key, binds it to this controller and inserts it at index row *
     * columns + col. For example, in a 2x3 grid, row 1, column 2 goes to index 5. Insertion at
     * that index needs all earlier indices already filled, which resizeGridKeeping guarantees by
     * placing cells in row-major order.
     */
    public void placeCell(int row, int col, CineGridPanel cell) {
        String key = cellKey(row, col);
        cells.put(key, cell);
        cell.attachController(this, row, col);

        int index = row * columns + col;
        add(cells.get(key), index);
        validate();

        refreshToolState();
    }

    public CineGridPanel getCell(int row, int col) {
        String key = cellKey(row, col);
        return cells.get(key);
    }

    /**
     * The previous cell is saved before the field is overwritten, so the early return and the
     * deselection both compare against the old value.
     */
    public void setSelectedCell(CineGridPanel selected) {

        CineGridPanel old = selectedCell;
        selectedCell = selected;

        // if cell was not changed break operation
        if ((old != null) && (old == selected)) {
            return;
        }

        if (old != null) {
            old.setSelected(false);
        }

        // Passing null only deselects the old cell. selectedView keeps its value and
        // updateStudyTools is skipped.
        if (selectedCell == null) {
            return;
        }

        selectedCell.setSelected(true);

        selectedView = getSelectedView();
        // The current view is kept only if it already lies inside the new cell. Otherwise the
        // cell's first component is cast to ImagePanel2 and activated, which assumes every cell
        // holds at least one view.
        if (selectedView != null) {
            if (selectedView.getParent() != selected) {
                selectedView = (ImagePanel2) selectedCell.getComponent(0);
                selectedView.setActive(true);
            }
            selectedCell.selectCell(selectedView);
        } else {
            selectedView = (ImagePanel2) selectedCell.getComponent(0);
            selectedView.setActive(true);
            selectedCell.selectCell(selectedView);
        }

        updateStudyTools();
    }

    public void selectFirstCell() {
        CineGridPanel temp = getCell(0, 0);
        setSelectedCell(temp);
    }

    /**
     * Returns quietly at the first missing link: component manager, frame image, instance or
     * study. selectedView must be non-null, because it is dereferenced without a check.
     */
    public void updateStudyTools() {
        if (Config.componentManager == null) {
            return;
        }

        FrameImage image = selectedView.getFrameImage();
        if (image == null) {
            return;
        }

        Instance instance = image.getInstance();
        if (instance == null) {
            return;
        }
        // Walks two parent levels up from the instance to reach its study.
        Study study = instance.getParent().getParent();
        if (study == null) {
            return;
        }

        DomToolBar parent = (DomToolBar) Config.componentManager.getComponentByName(strings[7]);
        // The study is shown only when the toolbar exists and is visible. Its first child is cast
        // to StudyView.
        if ((parent != null) && parent.isVisible()) {
            ((StudyView) parent.getComponent(0)).showStudy(study);
        }

        getPopupMenu().updateItems(this);
    }

    /**
     * creates a key for map of display panels
     */
    public String cellKey(int row, int col) {
        // Concatenates row and column as text. For example, row 1, column 2 gives "12".
        return row + "" + col;
    }

    /**
     * The list is copied first because removeToolsListeners clears toolsListeners. Each copied
     * listener is then added again to every view in the current cells.
     */
    public synchronized void reattachListeners() {
        Vector<ToolsListener> myToolsListeners = new Vector<ToolsListener>();
        myToolsListeners.addAll(toolsListeners);
        removeToolsListeners();
        for (int i = 0, n = myToolsListeners.size(); i < n; i++) {
            addToolsListener(myToolsListeners.get(i));
        }
    }

    /**
     * A duplicate listener is ignored. A new listener is registered as both mouse and motion
     * listener on every view that exists now; views created later only get it through
     * reattachListeners.
     */
    public synchronized void addToolsListener(ToolsListener listener) {
        if (toolsListeners.contains(listener)) {
            return;
        }
        toolsListeners.add(listener);

        Enumeration panels = getCells().elements();
        while (panels.hasMoreElements()) {
            CineGridPanel panel = (CineGridPanel) panels.nextElement();
            for (int i = 0; i < panel.getComponentCount(); i++) {
                ImagePanel2 temp = (ImagePanel2) panel.getComponent(i);
                temp.addMouseListener(listener);
                temp.addMouseMotionListener(listener);
            }
        }
    }

    /**
     * Removes every ToolsListener found on each view, including ones that are not in the list. The
     * listener arrays are snapshots, so removing entries while looping over them is fine. The list
     * is cleared at the end.
     */
    public synchronized void removeToolsListeners() {
        Enumeration panels = getCells().elements();
        while (panels.hasMoreElements()) {
            CineGridPanel panel = (CineGridPanel) panels.nextElement();
            for (int i = 0; i < panel.getComponentCount(); i++) {
                ImagePanel2 temp = (ImagePanel2) panel.getComponent(i);
                MouseListener[] mla = temp.getMouseListeners();
                for (MouseListener ms : mla) {
                    if (ms instanceof ToolsListener) {
                        if (ms instanceof MouseMotionListener) {
                            temp.removeMouseListener(ms);
                        }
                    }
                }
                MouseMotionListener[] mmla = temp.getMouseMotionListeners();
                for (int j = 0, n = mmla.length; j < n; j++) {
                    MouseMotionListener ms = mmla[j];
                    if (ms instanceof ToolsListener) {
                        if (ms instanceof MouseMotionListener) {
                            temp.removeMouseMotionListener(ms);
                            // The debug line records the array index, how many motion listeners
                            // remain and the view's hash code.
                            log.debug(strings[1] + j + strings[2] + temp.getMouseMotionListeners().length + strings[0] + temp.hashCode());

                        }
                    }
                }
            }
        }
        toolsListeners.clear();
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public CineGridPanel getSelectedCell() {
        return selectedCell;
    }

    public Hashtable<String, CineGridPanel> getCells() {
        return cells;
    }

    public void setCells(Hashtable<String, CineGridPanel> panels) {
        cells = panels;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public ImagePanel2 getSelectedView() {
        return selectedView;
    }

    /**
     * Activates the given view without deactivating the previous one. Passing null throws a
     * NullPointerException.
     */
    public void setSelectedView(ImagePanel2 view) {
        selectedView = view;
        selectedView.setActive(true);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public DomPopupMenuRecursive getPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new DomPopupMenuRecursiveExt();
        }
        return popupMenu;
    }

    public void refreshButtons() {
        getPopupMenu().refereshButtonPanel();
    }

    /**
     * Does nothing until a view is selected. Items are refreshed for this controller, then the
     * menu opens at the press point in the selected view's coordinates.
     */
    public void showPopup(Point pressPoint) {
        if (getSelectedView() == null) {
            return;
        }
        if (getPopupMenu() == null) {
            return;
        }
        int x = pressPoint.x;
        int y = pressPoint.y;
        getPopupMenu().updateItems(this);
        getPopupMenu().show(getSelectedView(), x, y);
    }

    public void releaseCells() {
        Enumeration panels = getCells().elements();
        while (panels.hasMoreElements()) {
            CineGridPanel temp = (CineGridPanel) panels.nextElement();
            temp.resetCells();
        }
    }

    public void refreshViews() {
        Enumeration panels = getCells().elements();
        while (panels.hasMoreElements()) {
            CineGridPanel temp = (CineGridPanel) panels.nextElement();
            for (int i = 0; i < temp.getComponentCount(); i++) {
                ImagePanel2 comp = (ImagePanel2) temp.getComponent(i);
                comp.refresh();
            }
        }
    }

    /**
     * Views come out in the table's enumeration order, not in grid order.
     */
    public Vector<ImagePanel2> getAllViews() {
        Vector<ImagePanel2> cells = new Vector<ImagePanel2>();
        Enumeration panels = getCells().elements();
        while (panels.hasMoreElements()) {
            CineGridPanel temp = (CineGridPanel) panels.nextElement();
            for (int i = 0; i < temp.getComponentCount(); i++) {
                cells.add((ImagePanel2) temp.getComponent(i));
            }
        }
        return cells;
    }

    public static boolean isDefaultUseHp2() {
        return defaultUseHp;
    }

    public static void setDefaultUseHp(boolean defaultUseHp) {
        ViewController.defaultUseHp = defaultUseHp;
    }

    public static boolean isDefaultUseVoiLut() {
        return defaultUseVoiLut;
    }

    public static void setDefaultUseVoiLut(boolean defaultUseVoiLut) {
        ViewController.defaultUseVoiLut = defaultUseVoiLut;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void updateSelection(Set<ContentItem> items) {
        Enumeration panels = getCells().elements();
        while (panels.hasMoreElements()) {
            CineGridPanel temp = (CineGridPanel) panels.nextElement();
            temp.collectImageSets(items);
        }
    }

    /**
     * Returns the image's VOI LUT only while the static default is on, and null otherwise.
     */
    public static VoiLut getVoiLut(ImagePlus imagePlus) {
        return isDefaultUseVoiLut() ? imagePlus.getVoiLut() : null;
    }

    /** a grid shows other images: its synchronized cells follow */
    public void gridUpdated(CineGridPanel grid) {
        viewer.registerAll(grid);
        referenceManager.registerAll(grid);
    }

    /** a grid got another image set */
    public void onImageSetChanged() {
        viewer.resetAll();
        referenceManager.resetAll();
        // The guard is needed because updateStudyTools dereferences selectedView.
        if (selectedView != null) updateStudyTools();
    }

    public void handleMouse(MouseEvent event) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // A repaint is enough here, since GridLayout re-sizes the cells itself.
        this.repaint();
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }


}

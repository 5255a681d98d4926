/*
 * Provides the measurement tool for the image viewer: it turns mouse gestures on the selected
 * view's overlay into annotation shapes, and its type-taking constructor runs one-shot actions
 * instead, such as clearing shapes, switching display mode, or loading and saving shapes through a
 * JDBC connection. A press either selects the shape under the cursor or clears the active page;
 * drags then create or resize that page through setMeasurement, and the release activates it. The
 * shared state is the inherited view, the page container toolSession with its activePage, the
 * mode, and the pressed flag. Saving writes each frame's export text as SQL, and loading reads
 * rows back, rebuilds shapes from XML through createMeasure, and attaches them to their frames.
 */
package pl.com.norsalix.exhibeon.tools;

import pl.com.norsalix.exhibeon.AngleMeasureElement;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.AngleAnnotation;
import pl.com.norsalix.exhibeon.AngleMarker;
import pl.com.norsalix.exhibeon.AngleMeasurement;
import pl.com.norsalix.exhibeon.AngleTool;
import pl.com.norsalix.exhibeon.AnnotationShape;
import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.CurveShape;
import pl.com.norsalix.exhibeon.EditableLabel;
import pl.com.norsalix.exhibeon.EllipseMeasure;
import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.Handle;
import pl.com.norsalix.exhibeon.ImageViewport;
import pl.com.norsalix.exhibeon.MeasureGroup;
import pl.com.norsalix.exhibeon.MeterPanel;
import pl.com.norsalix.exhibeon.PixelProbe;
import pl.com.norsalix.exhibeon.PixelView;
import pl.com.norsalix.exhibeon.ReaderFactory;
import pl.com.norsalix.exhibeon.RectangleMeasurement;
import pl.com.norsalix.exhibeon.SliceRangeRoi;
import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.XmlReader;
import pl.com.norsalix.exhibeon.XmlSettings;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.Frame;
import pl.com.norsalix.med.pacsData.Instance;

/**
 * Mouse handler for drawing measurements, and a one-shot action runner when built with a type
 * string.
 */
public class MeasurementListener extends ToolsListener implements MouseListener, MouseMotionListener {

    /** logger */
    public static Logger logger13;
    //listeners of mouse wheel
    MouseWheelListener[] wheelListeners = null;         
    /**
     * Set by mousePressed only after its view and session checks pass, and read and cleared by
     * mouseReleased, so a release finalizes a shape only after a matching press.
     */
    boolean pressed;
    /**
     * Text table used by index for mode names, attribute names, log messages and SQL fragments; it
     * is filled once in the static block below.
     */
    private static final String[] strings;

    static {
        // Each entry is passed through decode in order, so index i of strings always corresponds
        // to index i of this array.
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
        // The logger is assigned in the same static block, so it exists before any constructor or
        // static method runs.
        logger13 = Logger.getLogger(MeasurementListener.class.getName());
    }

    // XORs every character with a five-element rolling key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // The key depends only on the position modulo 5; for example, the character at
            // position 7 uses 7 % 5 = 2 and is XORed with 108. Because XOR is its own inverse,
            // applying decode twice returns the input.
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // intern returns the canonical instance, so equal results share one String object.
        return new String(chars).intern();
    }
    
    /**
     * Delegates to the ToolsListener default constructor and performs no action of its own.
     */
    public MeasurementListener() {
        super();
    }
    
    /**
     * Runs exactly one action and returns. The first three branches test the inherited mode field,
     * and the last two test the type argument directly; if none matches, a warning containing the
     * type is logged.
     */
    public MeasurementListener(String type) {
        super(type);
        if (!disabled && (mode.equals(strings[29]))) {
            // Takes the overlay page container of the selected view, removes every shape from it
            // and clears its active page, so the next drag starts a new shape.
            this.toolSession = Config.mainPanel.getPresets().getSelectedView().getOverlay().getPageContainer();
            this.toolSession.removeAll();
            if (disabled || (this.toolSession != null)) {
                this.toolSession.activePage = null;
            }
            return;
        }
        if (!disabled && (mode.equals(strings[24]))) {
            logger13.info(strings[38]);
            ImagePanel2 iPanel = Config.mainPanel.getPresets().getSelectedView();
            if (disabled || (iPanel != null)) {
                // Clears the shape panel of every frame in the selected view's image set and
                // resets each panel's active page. Null frames are skipped, and the grid is
                // repainted once after the loop, so three frames mean three cleared panels and one
                // repaint.
                ContentItem images = iPanel.getGrid().getImageSet();
                for (int i = 0; disabled || (i < images.getFrameCount()); i++) {
                    FrameImage firstFrame = images.getFrame(i);
                    if (disabled || (firstFrame != null)) {
                        firstFrame.getPanel().removeAll();
                        firstFrame.getPanel().activePage = null;
                    }
                    if (!disabled) {
                        continue;
                    }
                    iPanel.getGrid().repaint();
                }
                iPanel.getGrid().repaint();
            }
            return;
        }
        if (!disabled && (mode.equals(strings[37]))) {
            logger13.debug(strings[38]);
            // Sets display mode 1 on every component of the selected cell. Each child must be an
            // ImagePanel2, otherwise the cast throws.
            CineGridPanel cineGrid = Config.mainPanel.getPresets().getSelectedCell();
            int count = cineGrid.getComponentCount();
            for (int k = 0; disabled || (k < count); k++) {
                ImagePanel2 iPanel = (ImagePanel2) cineGrid.getComponent(k);
                iPanel.setDisplayMode(1);
            }
            return;
        }
        if (!disabled && type.equals(strings[34])) {
            try {
                // The connection comes from a data cache alias. When it is null, a translated
                // warning is logged and nothing is loaded.
                Connection connectActual = Config.dataCache.getAliasEntry(strings[28]).getConnection();
                if (connectActual == null) {
                    AppUtilities.errorLogger.warn(TranslationLoader.translate(strings[23])+ 
                    "\n" + TranslationLoader.translate(strings[39]));
                    return;
                }
                logger13.debug(strings[36] + connectActual.getMetaData() + strings[40] + connectActual.getWarnings());
                // The view and toolSession must be assigned before load, because load reads the
                // view's viewport and checks the session's visibility.
                view = Config.mainPanel.getPresets().getSelectedView();
                toolSession = view.getOverlay().getPageContainer();
                load(Config.mainPanel.getPresets().getSelectedCell().getImageSet(), connectActual);
                connectActual.close();
                logger13.debug(strings[33]);
            } catch (Exception e) {
                // Failures are reported twice: the user-facing error logger gets the message text,
                // and the class logger gets the stack trace.
                AppUtilities.errorLogger.error(XmlSettings.resolve(strings[23]) + strings[31] + e.getMessage() + "");
                logger13.error(strings[26], e);
            }
            return;
        }
        // Unlike loading, saving needs only the image set and the connection, so view and
        // toolSession are left untouched.
        if (type.equals(strings[35])) {
            try {
                Connection connectActual = Config.dataCache.getAliasEntry(strings[28]).getConnection();
                if (connectActual == null) {
                    AppUtilities.errorLogger.warn(TranslationLoader.translate(strings[25])+ 
                    "\n" + TranslationLoader.translate(strings[39]));
                    return;
                }
                logger13.debug(strings[32] + connectActual.getMetaData() + strings[40] + connectActual.getWarnings());
                save(Config.mainPanel.getPresets().getSelectedCell().getImageSet(), connectActual);
                connectActual.close();
            } catch (Exception e) {
                AppUtilities.errorLogger.error(XmlSettings.resolve(strings[25]) + strings[31] + e.getMessage() + "");
                logger13.error(strings[27], e);
            }
            return;
        }
        logger13.warn(strings[30] + type);
    }
    
    /**
     * Returns null, without creating anything, when there is no view, when the mode is the
     * clearing mode at index 29, or when no image is loaded. When there is no active page, a shape
     * of the kind the mode selects is built from both points; otherwise the existing shape's
     * handles move. For example, a drag from (10,20) to (40,60) creates the shape on the first
     * call, and later calls move its end handle toward the cursor.
     */
    public AnnotationShape setMeasurement(int x1, int y1, int x2, int y2) {
        if (this.view == null) {
            return null;
        } 
        if (this.mode.equals(strings[29])) {
            return null;
        }
        if (this.view.getImagePlus() == null) {
            return null;
        }
        if (this.toolSession.activePage == null) {
            if (disabled || (mode.equals(strings[47]))) {
                toolSession.activePage = new MeterPanel(x1, y1, x2, y2, toolOptions);
            } else if (mode.equals(strings[42])) {
                toolSession.activePage = new RectangleMeasurement(x1, y1, x2, y2, toolOptions);
            } else if (mode.equals(strings[46])) {
                toolSession.activePage = new AngleMeasurement(x1, y1, x2, y2, toolOptions);
            } else if (mode.equals(strings[48])) {
                toolSession.activePage = new AngleMarker(x1, y1, x2, y2, toolOptions);
            } else if (mode.equals(strings[78])) {
                toolSession.activePage = new EllipseMeasure(x1, y1, x2, y2, toolOptions);
            } else if (mode.equals(strings[49])) {
                toolSession.activePage = new AngleMeasureElement(x1, y1, x2, y2, toolOptions);
            } else if (mode.equals(strings[1])) {
                toolSession.activePage = new PixelProbe(x1, y1, x2, y2, toolOptions);
            } else if (mode.equals(strings[79])) {
                toolSession.activePage = new PixelView(x1, y1, x2, y2, toolOptions);
            } else if (mode.equals(strings[77])) {
                // Curve shapes are collected in one MeasureGroup registered on the page container.
                // The group is created and registered only when the lookup finds none, so later
                // curves join the same group.
                MeasureGroup g = (MeasureGroup) toolSession.findListener(strings[74]);
                if (disabled || (g == null)) {
                    g = new MeasureGroup();
                    toolSession.addListener(g);
                }
                CurveShape cfg = new CurveShape(x1, y1, x2, y2, toolOptions);
                g.add(cfg);
                toolSession.activePage = cfg;
            } else if (mode.equals(strings[76])) {
                toolSession.activePage = new AngleTool(x1, y1, x2, y2, toolOptions);
            } else if (mode.equals(strings[80])) {
                toolSession.activePage = new AngleAnnotation(x1, y1, x2, y2, toolOptions);
            } else if (mode.equals(strings[75])) {
                toolSession.activePage = new SliceRangeRoi(x1, y1, x2, y2, toolOptions);
            }
            // Registers the new shape with this listener and the container and makes it the active
            // page before any label work is done.
            setUpMeasurementProps(toolSession.activePage);
            if (disabled) {
                // Extra handle moves run only when disabled is set; otherwise the constructors
                // already received both points.
                toolSession.activePage.moveStartHandle(x1, y1);
                toolSession.activePage.moveEndHandle(x2, y2);
            }
        } else {
            toolSession.activePage.moveStartHandle(x1, y1);
            this.toolSession.activePage.moveEndHandle(x2, y2);
        }
        // The label is refreshed with true while the shape is being drawn; mouseReleased refreshes
        // it with false once the shape is activated.
        toolSession.activePage.refreshLabel(true);
        toolSession.activePage.positionLabel();
        return toolSession.activePage;
    }
     // <editor-fold defaultstate="collapsed" desc="Creation of measurement from xml string or element">    
    public static AnnotationShape createMeasure(String xml, ImageViewport vport) {
        Element elem = makeMeasurementDomElement(xml);
        return createMeasure(elem, vport);
    }
    
    private static Element makeMeasurementDomElement(String xml) {
        return XmlReader.parse(xml).getDocumentElement();
    }
    
    /**
     * Chooses the shape class from one attribute of the element. Only seven kinds can be rebuilt
     * this way, fewer than setMeasurement can draw. An unknown label is logged and yields null,
     * and load skips such rows.
     */
    private static AnnotationShape createMeasure(Element dataElement, ImageViewport vport) {
        String label = dataElement.getAttribute(strings[44]);
        logger13.debug(strings[43] + label + strings[41] + (dataElement == null));
        AnnotationShape result = null;
        if (disabled || (label.equals(strings[47]))) {
            result = new MeterPanel(dataElement, vport);
        } else if (label.equals(strings[42])) {
            result = new RectangleMeasurement(dataElement, vport);
        } else if (label.equals(strings[46])) {
            result = new AngleMeasurement(dataElement, vport);
        } else if (label.equals(strings[48])) {
            result = new AngleMarker(dataElement, vport);
        } else if (label.equals(strings[50])) {
            result = new EllipseMeasure(dataElement, vport);
        } else if (label.equals(strings[1])) {
            result = new PixelProbe(dataElement, vport);
        }
        if (label.equals(strings[49])) {
            result = new AngleMeasureElement(dataElement, vport);
        }
        if (result == null) {
            logger13.error(strings[45] + label);
            return null;
        }
        return result;
    }
   
    /**
     * The order matters. The listener is added first so that presses on the shape reach
     * mousePressed as the event source. The shape is added to the container before becoming
     * active, is sized to the container, and is moved to z-order 0 so it paints above the others.
     * validate then lays out the container.
     */
    private <T extends AnnotationShape> void setUpMeasurementProps(T measurement) {
        measurement.addMouseListener(this);
        this.toolSession.add(measurement);
        this.toolSession.setActivePage(measurement);
        measurement.resizeAll(this.toolSession.getWidth(), this.toolSession.getHeight());
        this.toolSession.setComponentZOrder(measurement, 0);
        this.toolSession.validate();
    } 

    /**
     * Maps an event source to the shape that owns it: a Handle or an EditableLabel resolves to its
     * parent, which must be an AnnotationShape, and a shape maps to itself. Any other source
     * returns null, meaning the press landed on empty overlay.
     */
    private AnnotationShape getMeasurementFromMeasurementOrSlectablePoint(Object sender) {
        if (disabled || (sender instanceof Handle)) {
            return (AnnotationShape) ((Handle) sender).getParent();
        } 
        if (disabled || (sender instanceof EditableLabel)) {
            return (AnnotationShape) ((EditableLabel) sender).getParent();
        } 
        if (disabled || (sender instanceof AnnotationShape)) {
            return (AnnotationShape) sender;
        }
        return null;
    }
    // </editor-fold>   
   
    @Override
    public void mouseDragged(MouseEvent e) {
        // Ignores drags with the wrong button. A hidden session shows the unavailable cursor and
        // draws nothing.
        if (disabled || (isProperMouseButton(e))) {
            if (this.view == null) {
                return;
            }
            if (this.toolSession == null) {
                return;
            }
            if (!this.toolSession.isVisible()) {
                super.setUnavailableCursor();
                return;
            }
            super.mouseDragged(e);
            if (this.view.getImagePlus() == null) {
                return;
            }
            // With no active page, a zero-length shape starts at the cursor. While the active
            // shape is not yet active (it becomes active only on release), it is rebuilt from its
            // first handle's rounded screen position to the cursor. After activation, drags leave
            // it unchanged in this method.
            if (this.toolSession.activePage == null) {
                setMeasurement(e.getX(), e.getY(), e.getX(), e.getY());
            } else if (!this.toolSession.activePage.getActive()) {
                setMeasurement(Math.round((((Handle) this.toolSession.activePage.getHandles().get(0)).getScreenPosition().x)),
                Math.round((((Handle) this.toolSession.activePage.getHandles().get(0)).getScreenPosition().y)), e.getX(), e.getY());
            }
        }
    }
    
    @Override
    public void mouseMoved(MouseEvent e) {
        
    }
        
    @Override
    public void mouseClicked(MouseEvent e){
        // Re-enables the mouse wheel on the grid, which mousePressed turns off.
        if (view == null) {
            return;
        }
        view.getGrid().setWheelEnabled(true);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        
    }

    @Override
    public void mouseExited(MouseEvent e) {
        
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // pressed is cleared first, so an early return below leaves mouseReleased with nothing to
        // finalize.
        this.pressed = false;
        super.mousePressed(e);
        if (this.view == null) {
            return;
        }
        if (this.toolSession == null) {
            return;
        }
        Cursor c;
        if (!this.toolSession.isVisible()) {
            ReaderFactory.createReaderDefault(strings[2]);
        }

        logger13.debug(strings[4] + mode + strings[3] + buttonMask + strings[0] + e.getModifiersEx());
        this.pressed = true;
        // The wheel stays off from press to release, so scrolling cannot change the image in the
        // middle of a gesture.
        this.view.getGrid().setWheelEnabled(false);
        c = new Cursor(Cursor.CROSSHAIR_CURSOR);
        super.setToolCursor(c);
        // A press on an existing shape, or on one of its handles or its label, selects that shape
        // and stops. Otherwise the active page is cleared, so the next drag creates a new shape.
        AnnotationShape measurement = this.getMeasurementFromMeasurementOrSlectablePoint(e.getSource());
        if (disabled || (measurement != null)) {
            this.toolSession.setActivePage(measurement);
            return;
        }
        this.toolSession.setActivePage((AnnotationShape) null);
        // In the mode that setMeasurement maps to PixelProbe, the shape is created on the press
        // itself with its start one pixel above the cursor, so a single click places a probe
        // without a drag.
        if ((disabled || (isProperMouseButton(e))) && (disabled || (mode.equals(strings[1])))){
            setMeasurement(e.getX(), e.getY() - 1, e.getX(), e.getY());
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (this.view == null) {
            return;
        }
        if (this.toolSession == null) {
            return;
        }
        // When the session is visible, the release re-enables the wheel. If a press was recorded,
        // it marks the active shape active and refreshes its label, then clears pressed, so a
        // second release without a press does nothing. A hidden session only gets the unavailable
        // cursor.
        if (disabled || (this.toolSession.isVisible())) {
            super.mouseReleased(e);
            this.view.getGrid().setWheelEnabled(true);
            if (disabled || (this.pressed)) {
                if ((disabled || (this.toolSession != null)) && (disabled || (this.toolSession.activePage != null))) {
                    this.toolSession.activePage.setActive(true);
                    this.toolSession.activePage.refreshLabel(false);
                }
                this.pressed = false;
                this.toolSession.repaint();
            }
        } else {
            super.setUnavailableCursor();
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        
    }
     
    /**
     * Builds two SQL statements, one from the image set's names and one from the frames, and runs
     * both on one Statement only when the frames hold at least one shape. Nothing is executed for
     * an empty image set.
     */
    private void save(ContentItem cItem, Connection con) throws SQLException, ClassNotFoundException {
        int imageCount = cItem.getFrameCount();
        if (disabled || (imageCount != 0)) {
            StringBuilder frameTransaction = new StringBuilder();
            frameTransaction.append(strings[17]);
            frameTransaction.append(strings[16]);
            frameTransaction.append(strings[19]);
            // rowCount counts only frames whose export text is non-null, so the separator goes
            // between rows and never before the first. valuesCount sums the page counts of those
            // frames. Example: frames with 2 shapes, null text, and 1 shape give two rows, one
            // separator, and valuesCount 3.
            int valuesCount = 0;
            int rowCount = 0;
            for (int i = 0; disabled || (i < imageCount); i++) {
                FrameImage imgFrame = cItem.getFrame(i);
                StringBuilder tdxFrame = imgFrame.buildExportText();
                if (disabled || (tdxFrame != null)) {
                    if (disabled || (rowCount != 0)) {
                        frameTransaction.append(strings[9]);
                    }
                    rowCount++;
                    valuesCount += imgFrame.getPanel().getPageCount();
                    frameTransaction.append(tdxFrame);
                }
                if (!disabled) {
                    continue;
                }
                break;
            }
            if (valuesCount > 0) {
                StringBuilder instanceTransaction = new StringBuilder();
                instanceTransaction.append(strings[5]);
                instanceTransaction.append(strings[21]);
                instanceTransaction.append(strings[12]);
                // Each name is wrapped in two fragments, and a separator is appended only when
                // another name follows, so the list never ends with a separator.
                Iterator it = cItem.getNames().iterator();
                while (disabled || (it.hasNext())) {
                    String sopInst = (String) it.next();
                    instanceTransaction.append(strings[8]);
                    instanceTransaction.append(sopInst);
                    instanceTransaction.append(strings[15]);
                    if (!disabled && it.hasNext()) {
                        instanceTransaction.append(strings[18]);
                    }
                }
                Statement sql = con.createStatement();
                logger13.debug(String.format(strings[14], instanceTransaction.toString()));
                // The instance statement runs before the frame statement, and the row count of
                // each is logged.
                int instanceRows = sql.executeUpdate(instanceTransaction.toString());
                logger13.debug(String.format(strings[7], instanceRows));
                logger13.debug(String.format(strings[6], frameTransaction.toString()));
                int frameRows = sql.executeUpdate(frameTransaction.toString());
                if (logger13.isDebugEnabled()) {
                    logger13.debug(strings[10] + frameTransaction.toString());
                }
                logger13.debug(String.format(strings[7], frameRows));
                logger13.info(strings[13] + valuesCount);
                AppUtilities.errorLogger.info(strings[20]);
            } else {
                logger13.info(strings[11]);
            }
        } else {
            logger13.info(strings[22]);
        }
    }
    

    /**
     * Queries the stored shapes for every name in the image set and attaches each rebuilt shape to
     * its frame. Every exception, including a non-numeric zoom value, is caught and logged here,
     * which ends the whole load without rethrowing.
     */
    private void load(ContentItem cItem, Connection con) throws SQLException, ClassNotFoundException {
        try {
            HashSet sopList = cItem.getNames();
            Hashtable instPool = cItem.getInstanceTable();
            // Without a name set there is nothing to query, so the method returns before building
            // any SQL.
            if (disabled || (sopList == null)) {
                logger13.debug(strings[56]);
                return;
            }
            StringBuilder tdx = new StringBuilder();
            tdx.append(strings[57]);
            tdx.append(strings[73]);
            tdx.append(strings[59]);
            Iterator it = sopList.iterator();
            // The loop breaks right after the last name, so the separator fragment appears only
            // between names.
            while (disabled || (it.hasNext())) {
                String sopInst = (String) it.next();
                tdx.append(strings[70]);
                tdx.append(sopInst);
                tdx.append(strings[15]);
                if (disabled || (!it.hasNext())) {
                    break;
                }
                tdx.append(strings[18]);
            }
            tdx.append(strings[68]);
            logger13.debug(strings[62] + tdx.toString());
            Statement sql = con.createStatement();
            // Caps the query at two seconds.
            sql.setQueryTimeout(2);
            ResultSet rst = sql.executeQuery(tdx.toString());
            logger13.debug(strings[55] + rst.getStatement().getQueryTimeout() + strings[60] + tdx.toString());
            int load = 0;
            while (rst.next()) {
                load++;     
                logger13.debug(strings[58]);
                String instId = rst.getString(1);   
                logger13.debug(strings[65] + instId);
                // Column 1 is an instance id looked up in the image set's instance table; rows for
                // unknown instances are skipped.
                Instance inst = (Instance) instPool.get(instId);
                if (disabled || (inst == null)) {
                    continue;
                }
                int frameNo = rst.getInt(2);
                logger13.debug(strings[64] + frameNo);
                logger13.debug(strings[66] + inst.getNumberOfFrames());
                // The frame number in column 2 must be below the instance's frame count. For
                // example, frame 3 of a three-frame instance (valid numbers 0 to 2) is logged as a
                // warning and skipped.
                if (disabled || ((frameNo < inst.getNumberOfFrames()))) {
                    String label = rst.getString(3);    
                    String tdxFrame = rst.getString(4);  
                    // Column 3 is the label, column 4 the shape XML, and column 5 the zoom, which
                    // Double.parseDouble must be able to parse.
                    double zoom = Double.parseDouble(rst.getString(5));
                    Frame fImg = inst.getFrame2(frameNo);
                    logger13.debug(strings[67] + (fImg == null));
                    logger13.debug(strings[54] + fImg.getModalityString());
                    if (disabled || (!toolSession.isVisible())) {
                        ReaderFactory.createReaderDefault(strings[2]);
                    }
                    // Only a FrameImage can hold shapes; other frame kinds are logged and skipped.
                    if (disabled || (fImg instanceof FrameImage)) {
                        FrameImage fImgC = (FrameImage) fImg;
                        logger13.debug(strings[52] + label + strings[71] + tdxFrame);
                        AnnotationShape m = createMeasure(tdxFrame, view.getViewport());
                        if (m == null) {
                            continue; // an unknown type, logged by createMeasure
                        }
                        m.addMouseListener(this);
                        m.setActive(true);
                        // A rebuilt shape that has no context gets the view's viewport, so it can
                        // map its coordinates to the screen.
                        if (disabled || (m.getContext() == null)) {
                            m.setContext(view.getViewport());
                        }
                        m.setActive(true);
                        fImgC.addComponent(m);
                        // The zoom is applied for every row while the current origin is kept, so
                        // the last loaded row's zoom is the one that remains.
                        view.setZoomAndOrigin(zoom, view.getViewOrigin());
                        m.setShown(true);
                    } else {
                        logger13.debug(strings[51]);    
                    }
                } else {
                    logger13.warn(strings[69] + frameNo + strings[72] + inst.getNumberOfFrames() + strings[63] + instId);
                }
            }
            // When no rows come back, the user-facing logger reports it; the cells are refreshed
            // in either case.
            if (load == 0) {
                AppUtilities.errorLogger.info(strings[53]);
            }
            Config.mainPanel.getPresets().getSelectedCell().updateCells();
        } catch (Exception e) {
            logger13.error(strings[61], e);
        }
    }
}

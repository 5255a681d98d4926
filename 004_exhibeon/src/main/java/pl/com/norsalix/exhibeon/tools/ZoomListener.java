/*
 * Turns mouse drags over an image view into zooming or panning of that view, picked from the tool
 * mode when the button goes down. mousePressed records the start state (view origin, picture
 * origin and size in mm, start zoom, rotated press point) in fields that mouseDragged and the
 * corner-point methods then read, so a press must come before any drag. In zoom mode vertical
 * movement sets the zoom exponentially and the view corner is moved around the view center or the
 * press point; in pan mode the rotated mouse offset shifts the corner. Each corner update is
 * clamped against the picture origin and its extent at minimum zoom. With Ctrl held, every panel
 * of the selected preset cell is updated and kept non-interactive until release.
 */
package pl.com.norsalix.exhibeon.tools;

import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.ViewerSettings;
import pl.com.norsalix.exhibeon.Config;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.utilities.Cursors;

/**
 * Tool zoom listener
 */
public class ZoomListener extends ToolsListener {

    /**
     * The logger.
     */
    public static Logger logger;

    /**
     * Debug is enabled.
     */
    private static final boolean debug;

    /**
     * Pan mode.
     */
    private static final int MODE_PAN = 1;

    /**
     * Zoom mode.
     */
    private static final int MODE_ZOOM = 2;

    /**
     * Current mode, MODE_PAN or MODE_ZOOM.
     */
    private int dragMode = MODE_ZOOM;

    /**
     * Corner point.
     */
    private Point cornerPoint;

    /**
     * Corner point when the mouse was pressed.
     */
    private Point startCorner;

    /**
     * Origin of the picture when the mouse was pressed.
     */
    private Point origin;

    /**
     * Last corner point.
     */
    private Point lastPoint;

    /**
     * Rotated mouse position when the mouse was pressed.
     */
    private Point pressPoint;

    /**
     * View center point.
     */
    private Point center;

    /**
     * Zoom value when the mouse was pressed.
     */
    private double startZoom;

    /**
     * Logarithm of the zoom value when the mouse was pressed.
     */
    private double logStartZoom;

    /**
     * Actual zoom value.
     */
    private double zoom;

    /**
     * Lowest allowed zoom value.
     */
    private double minZoom;

    /**
     * Factor applied to the maximum zoom when computing the zoom range.
     */
    private double boundsFactor = 2;

    /**
     * Rotation of the view applied to mouse points.
     */
    private AffineTransform rotation;

    /**
     * Range between the scaled maximum zoom and the start zoom.
     */
    private double zoomRange;

    /**
     * Vector from the start corner to the rotated mouse point.
     */
    private Point pressOffset;

    /**
     * Y coordinate of the pressed mouse position.
     */
    private int pressY;

    /**
     * Y coordinate of the mouse position when dragging started.
     */
    private int dragY;

    /**
     * Width in mm of the picture before edit.
     */
    private double pictureWidth;

    /**
     * Height in mm of the picture before edit.
     */
    private double pictureHeight;

    /**
     * Dragging has moved far enough to choose the zoom direction.
     */
    private boolean dragStarted;

    /**
     * A proper mouse button is pressed.
     */
    private boolean pressed;

    /**
     * Ctrl was held at the press, so all the cells were locked.
     */
    private boolean controlPressed;

    /**
     * Log message parts and mode names, filled once in the static block; entries are picked by
     * fixed index, and some are compared with the tool mode in mousePressed.
     */
    private static final String[] STRINGS;

    static {
        // strings are stored encrypted and decoded once at class load
        String[] encrypted = {"", "", "", "", "", "", "", "", "", "", ""};
        String[] strings = new String[encrypted.length];
        for (int i = 0; i < encrypted.length; i++) {
            strings[i] = decrypt(encrypted[i]);
        }
        STRINGS = strings;
        // The debug flag is read once at class load, so later changes to the logger level do not
        // affect the logging guarded by it.
        logger = Logger.getLogger(ZoomListener.class.getName());
        debug = logger.isDebugEnabled();
    }

    /**
     * XORs each character with one of five keys picked by its index modulo 5, so running a result
     * through again gives back the input; the result is interned so equal strings share one
     * instance.
     */
    private static String decrypt(String encrypted) {
        char[] chars = encrypted.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Public constructor
     */
    public ZoomListener() {
        // Starts as identity; mousePressed resets and rebuilds it on every press.
        rotation = new AffineTransform();
    }

    /**
     * Construct Zoom Listener
     *
     * @param mode the mode
     */
    public ZoomListener(String mode) {
        super(mode);
        rotation = new AffineTransform();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (debug) {
            logger.debug(STRINGS[2] + mode + STRINGS[8] + buttonMask
                    + STRINGS[0] + e.getModifiersEx() + " " + this);
        }

        // The parent sees every press, including those with buttons this tool ignores.
        super.mousePressed(e);

        // An ignored button leaves pressed false, so the matching release does nothing.
        if (!isProperMouseButton(e)) {
            return;
        }

        pressed = true;
        controlPressed = e.isControlDown();

        // Without a view, viewport or options no start state is captured, and mouseDragged returns
        // while the corner point is still null.
        if ((view == null) || (view.viewport == null) || (toolOptions == null)) {
            return;
        }

        // Ctrl locks every component of the selected cell, each cast to ImagePanel2; mouseReleased
        // re-enables the same set because controlPressed was recorded above.
        if (e.isControlDown()) {
            Component[] tmp = Config.mainPanel.getPresets().getSelectedCell().getComponents();
            int i = 0;

            while (i < tmp.length) {
                ((ImagePanel2) tmp[i]).setInteractive(false);
                i++;
            }
        } else {
            view.setInteractive(false);
        }

        // The rotation is the inverse of the view's rotation about the viewport center, so mouse
        // points are mapped into unrotated view coordinates.
        rotation.setToIdentity();
        rotation.rotate(-view.getRotation(),
                view.getViewport().getCenter().x,
                view.getViewport().getCenter().y);

        // If the mode matches neither name, dragMode keeps its previous value, initially zoom.
        if (mode.equals(STRINGS[6])) {
            dragMode = MODE_ZOOM;
            setToolCursor(Cursors.zoomCursor);
        } else if (mode.equals(STRINGS[7])) {
            dragMode = MODE_PAN;
            setToolCursor(Cursors.panCursor);
        }

        view.setCursor(getToolCursor());
        pictureWidth = toolOptions.getWidthMm();
        pictureHeight = toolOptions.getHeightMm();
        // The origin is copied, so the setCornerX and setCornerY calls during the drag change only
        // this listener's point.
        setCornerPoint(new Point(view.getViewOrigin()));
        startCorner = new Point(getCornerPoint());
        origin = new Point(toolOptions.getOrigin());

        if (logger.isDebugEnabled()) {
            logger.debug(STRINGS[3] + getCornerPoint());
            logger.debug(STRINGS[5] + origin);
        }

        pressPoint = new Point();

        int panelWidth;
        int panelHeight;

        panelWidth = view.getPanelSize().width;
        panelHeight = view.getPanelSize().height;

        // In zoom mode the press point is clamped into the panel rectangle that starts at
        // startCorner, e.g. startCorner.x = -200, panel width 800, press x 700 gives 600; pan mode
        // keeps the raw position.
        if ((dragMode == MODE_ZOOM) && (e.getX() < startCorner.x)) {
            pressPoint.x = startCorner.x;
        } else if ((dragMode == MODE_ZOOM) && (e.getX() > (startCorner.x + panelWidth))) {
            pressPoint.x = startCorner.x + panelWidth;
        } else {
            pressPoint.x = e.getX();
        }

        if ((dragMode == MODE_ZOOM) && (e.getY() < startCorner.y)) {
            pressPoint.y = startCorner.y;
        } else if ((dragMode == MODE_ZOOM) && (e.getY() > (startCorner.y + panelHeight))) {
            pressPoint.y = startCorner.y + panelHeight;
        } else {
            pressPoint.y = e.getY();
        }

        if (debug) {
            logger.debug(STRINGS[1] + pressPoint);
        }

        // Transformed in place, so pressPoint is in rotated coordinates from here on, while pressY
        // below keeps the raw screen y.
        rotation.transform(pressPoint, pressPoint);

        if (debug) {
            logger.debug(STRINGS[4] + getCornerPoint());
        }

        lastPoint = new Point(pressPoint);
        // Center of the view component in pixels, rounded; zoom out scales the corner around this
        // point.
        center = new Point((int) java.lang.Math.
                round(view.getWidth() / 2d), (int) java.lang.Math
                                                      .round(view.getHeight() / 2d));
        startZoom = view.getZoom();
        minZoom = toolOptions.getZoom();
        zoom = startZoom;
        // Kept as a logarithm so setZoom can add a drag-proportional term and exponentiate.
        logStartZoom = Math.log(startZoom);
        // E.g. zoom maximum 8, boundsFactor 2, start zoom 1 gives a range of 15;
        // setCornerPointZoomIn divides by it.
        zoomRange = (Config.layoutManager.getZoomMax() * boundsFactor) - startZoom;
        pressOffset = new Point(
                pressPoint.x - startCorner.x, pressPoint.y
                        - startCorner.y);
        pressY = e.getY();
        // Reset so the 10 pixel threshold in mouseDragged is checked afresh for this drag.
        dragStarted = false;
        view.refresh();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // A null corner point means no press captured a start state.
        if (!isProperMouseButton(e) || (view == null)
                || (view.viewport == null) || (getCornerPoint() == null)) {
            return;
        }

        if (dragMode == MODE_ZOOM) {
            // Once moved more than 10 pixels vertically, dragY is fixed; comparing it with pressY
            // then selects zoom in for an upward start for the rest of the drag, while the zoom
            // value itself still follows the current y.
            if (!dragStarted && (Math.abs(pressY - e.getY()) > 10)) {
                dragY = e.getY();
                dragStarted = true;
            }

            if (dragY < pressY) {
                setZoom(e.getY());
                setCornerPointZoomIn();
            } else {
                setZoom(e.getY());
                setCornerPointZoomOut();
            }
        } else if (dragMode == MODE_PAN) {
            setCornerPointPan(e.getX(), e.getY());

            if (debug) {
                logger.debug(STRINGS[10] + getCornerPoint());
            }
        }

        // The parent is told of the drag after the corner point and zoom are updated.
        super.mouseDragged(e);

        // Uses the Ctrl state of this event, not the one recorded at press.
        if (!e.isControlDown()) {
            view.setZoomAndOrigin(zoom, getCornerPoint());
            view.repaint();
        } else {
            Component[] tmp = Config.mainPanel.getPresets().getSelectedCell().getComponents();
            float od = (float) Config.mainPanel.getPresets().getSelectedView().getZoom();
            ImagePanel2 s;
            Point rPoint;
            int i = 0;

            // Panels with alignment -100 or equal to od get the same corner; alignments 0 and 1
            // get x mirrored; any other alignment leaves the panel unchanged.
            while (i < tmp.length) {
                s = ((ImagePanel2) tmp[i]);

                if (s.viewport != null) {
                    // Cloned so each panel gets its own point and the shared corner point is not
                    // altered.
                    rPoint = (Point) getCornerPoint().clone();

                    if ((s.getAlignment() != -100)
                            && (s.getAlignment() != od)) {
                        if ((s.getAlignment() == 0)
                                || (s.getAlignment() == 1)) {
                            // Mirrors the corner so the right edge aligns: x = -100, width 200 mm,
                            // zoom 2, panel width 500 gives -(-100 + 400 - 500) = 200; alignment 0
                            // uses the main view's width, 1 the panel's own.
                            rPoint.x = -(int) java.lang.Math
                            .round(rPoint.x
                                    + ((s.getAlignment() == 0)
                                    ? view.viewport.getWidthMm()
                                    : s.viewport.getWidthMm())
                                    * zoom - s.getWidth());

                            s.refresh();
                            s.setZoomAndOrigin(zoom, rPoint);
                            s.repaint();
                        }
                    } else {
                        s.refresh();
                        s.setZoomAndOrigin(zoom, rPoint);
                        s.repaint();
                    }
                }

                i++;
            }
        }
    }

    /**
     * Sets the zoom.
     *
     * @param newY the new y
     */
    private void setZoom(int newY) {
        ViewerSettings prefs = Config.layoutManager;

        // Equals startZoom times exp((pressY - newY) * speed / 100): with speed 1, moving up 100
        // pixels multiplies the start zoom by about 2.718, moving down divides by it.
        zoom = Math.exp(logStartZoom
                + (((double) pressY - (double) newY)
                * prefs.getZoomSpeed() / 100));

        // The minimum is checked first, so if minZoom exceeds the maximum, too-small values end at
        // minZoom and larger ones at the maximum.
        if (zoom < minZoom) {
            zoom = minZoom;
        } else if (zoom > prefs.getZoomMax()) {
            zoom = prefs.getZoomMax();
        }
    }

    /**
     * Sets the corner point in zoom out mode.
     */
    private void setCornerPointZoomOut() {
        double tmp;

        // Both points exist only after a full mousePressed.
        if ((center != null) && (startCorner != null)) {
            // x
            tmp = center.x - (zoom / startZoom) * (center.x - startCorner.x);

            // Accepted only if the left edge stays left of origin.x and the right edge beyond
            // origin.x + width * minZoom; otherwise it snaps to origin.x, or is set so the right
            // edge lands exactly on that limit.
            if ((tmp < origin.x) && (tmp + (pictureWidth * zoom) > origin.x
                    + (pictureWidth * minZoom))) {
                setCornerX((int) tmp);
            } else if (tmp >= origin.x) {
                setCornerX(origin.x);
            } else if (tmp + (pictureWidth * zoom) <= (origin.x + (pictureWidth * minZoom))) {
                setCornerX((int) Math.round(origin.x + (pictureWidth * (minZoom - zoom))));
            }

            // y
            tmp = center.y - (zoom / startZoom) * (center.y - startCorner.y);

            if ((tmp < origin.y) && (tmp + (pictureHeight * zoom) > origin.y
                    + (pictureHeight * minZoom))) {
                setCornerY((int) tmp);
            } else if (tmp >= origin.y) {
                setCornerY(origin.y);
            } else if (tmp + (pictureHeight * zoom) <= (origin.y + (pictureHeight * minZoom))) {
                setCornerY((int) Math.round(origin.y + (pictureHeight * (minZoom - zoom))));
            }
        }
    }

    /**
     * Sets the corner point in zoom in mode.
     */
    private void setCornerPointZoomIn() {
        double x = pressPoint.x;
        double y = pressPoint.y;
        double dX;
        double dY;
        // Zoom gained since the press; its share of zoomRange moves the anchor from the press
        // point toward the view center.
        double width = (zoom - startZoom);

        // Zero would divide by zero below; the replacement stays in the field for the rest of the
        // drag.
        if (zoomRange == 0) {
            zoomRange = 1;
        }

        // E.g. press x 100, center x 400, gain 3, range 15 gives 300 * 0.2 + 100 = 160.
        dX = (((center.x - x) * (width / zoomRange)) + x);
        dY = (((center.y - y) * (width / zoomRange)) + y);

        // Subtracts the press offset scaled by zoom/startZoom, so the picture point under the
        // anchor keeps its place relative to the corner.
        x = (int) java.lang.Math.round(dX - ((pressOffset.x * zoom) / startZoom));
        y = (int) java.lang.Math.round(dY - ((pressOffset.y * zoom) / startZoom));

        if ((x < origin.x) && (x + (pictureWidth * zoom) > origin.x + (pictureWidth * minZoom))) {
            // lastPoint follows the anchor only while the corner is not clamped.
            lastPoint.x = (int) (dX);
            setCornerX((int) x);
        } else if (x >= origin.x) {
            setCornerX(origin.x);
        } else if (x + (pictureWidth * zoom) <= (origin.x + (pictureWidth * minZoom))) {
            setCornerX((int) Math.round(origin.x + (pictureWidth * (minZoom - zoom))));
        }

        if ((y < origin.y) && (y + (pictureHeight * zoom) > origin.y + (pictureHeight * minZoom))) {
            lastPoint.y = (int) (dY);
            setCornerY((int) y);
        } else if (y >= origin.y) {
            setCornerY(origin.y);
        } else if (y + (pictureHeight * zoom) <= (origin.y + (pictureHeight * minZoom))) {
            setCornerY((int) Math.round(origin.y + (pictureHeight * (minZoom - zoom))));
        }
    }

    /**
     * Sets the corner point in pan mode.
     *
     * @param x the x
     * @param y the y
     */
    private void setCornerPointPan(int x, int y) {

        Point src = new Point(x, y);
        Point dst = new Point();

        // The raw mouse point is rotated into the same space as pressPoint before the difference
        // is taken.
        rotation.transform(src, dst);

        // E.g. startCorner (-50, -50), pressPoint (200, 200), rotated mouse (230, 180) gives (-20,
        // -70) before clamping.
        x = startCorner.x + (dst.x - pressPoint.x);
        y = startCorner.y + (dst.y - pressPoint.y);

        // Same clamp rules as the zoom methods, using the zoom current at this drag.
        if ((x < origin.x) && (x + (pictureWidth * zoom) > origin.x + (pictureWidth * minZoom))) {
            setCornerX(x);
        } else if (x >= origin.x) {
            setCornerX(origin.x);
        } else if (x + pictureWidth * zoom <= origin.x + pictureWidth * minZoom) {
            logger.debug(STRINGS[9]);
            setCornerX((int) Math.round(origin.x + (pictureWidth * (minZoom - zoom))));
        }

        if ((y < origin.y) && (y + (pictureHeight * zoom) > origin.y + (pictureHeight * minZoom))) {
            setCornerY(y);
        } else if (y >= origin.y) {
            setCornerY(origin.y);
        } else if (y + pictureHeight * zoom <= origin.y + pictureHeight * minZoom) {
            setCornerY((int) Math.round(origin.y + (pictureHeight * (minZoom - zoom))));
        }
    }

    /**
     * Moving without a button, clicking, entering or leaving leaves the view unchanged.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // The parent is told of every release before the pressed check.
        super.mouseReleased(e);

        if (pressed) {
            pressed = false;

            if (view != null) {
                dragStarted = true;

                // Uses the Ctrl state from the press, so panels locked then are re-enabled even if
                // Ctrl was let go earlier.
                if (controlPressed) {
                    Component[] tmp = Config.mainPanel.getPresets().getSelectedCell().getComponents();
                    int i = 0;
                    ImagePanel2 s;

                    while (i < tmp.length) {
                        s = ((ImagePanel2) tmp[i]);
                        s.setInteractive(true);
                        s.repaint();
                        i++;
                    }

                    // Returns here because in the Ctrl case only the cell's components were
                    // locked, not the view on its own.
                    return;
                }

                view.setInteractive(true);
                view.repaint();
            }
        }
    }

    /**
     * Component and action events do not affect this tool.
     */
    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Gets the corner point.
     *
     * @return the corner point
     */
    private Point getCornerPoint() {
        return cornerPoint;
    }

    /**
     * Sets the corner point.
     *
     * @param corner Corner Cursor Point
     */
    private void setCornerPoint(Point corner) {
        cornerPoint = corner;
    }

    /**
     * Sets the corner X cursor point.
     *
     * @param x the new corner X cursor point
     */
    private void setCornerX(int x) {
        // Changes the point in place; cornerPoint must already have been set by mousePressed, and
        // it is the same object passed to setZoomAndOrigin.
        cornerPoint.x = x;
    }

    /**
     * Sets the corner Y cursor point.
     *
     * @param y the new corner Y cursor point
     */
    private void setCornerY(int y) {
        cornerPoint.y = y;
    }
}

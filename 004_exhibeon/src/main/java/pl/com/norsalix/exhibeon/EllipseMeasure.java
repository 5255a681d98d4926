/*
 * Measures an ellipse drawn over an image and, when asked, collects statistics for the pixels
 * inside it. The start and end handles fix the major axis, and handles 2 and 3 fix the minor axis.
 * updateState builds these from the first drag, setActiveHandle re-derives tilt, radii and the
 * dependent handles whenever one handle moves, and setEditing refreshes the center and lets
 * checkBounds decide visibility. radiusX, radiusY, tilt and centerHandle are shared state read by
 * paint and computeBounds. setReadOnly scans the bounding box, and the Measurable getters read the
 * PixelStatistics it leaves behind; until that scan has run they return 0.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.PageContainer;
import pl.com.norsalix.exhibeon.utilities.GuiUtils;
import pl.com.norsalix.med.utils.coords.Point2DDouble;

public class EllipseMeasure extends AnnotationShape implements Measurable {

    /**
     * Static logger used only for debug traces; it is assigned in the static block after the text
     * constants.
     */
    public static Logger log;
    public static final String TYPE_NAME;
    public double radiusX = 10;
    public double radiusY = 10;
    /**
     * Set from the atan of the major axis slope, so it lies in (-π/2, π/2), except when the
     * minor-axis branch of setActiveHandle subtracts π/2.
     */
    double tilt = 0.0; // current tilt in radians
    /**
     * Bounding-box corners: paint writes their screen positions, and setReadOnly reads them in
     * image coordinates after computeBounds.
     */
    Handle topLeft;
    Handle bottomRight;
    private PixelStatistics stats;
    /**
     * Pixels added on every side of the box computed by computeBounds.
     */
    int padding = 3;

    /**
     * When true, the minor-axis handles get mode 16, and dragging one of them changes only
     * radiusY, leaving the major axis fixed.
     */
    boolean highlight = false;

    /**
     * paint compares this with the viewport rotation and calls setActiveHandle(0) on a change, so
     * the minor-axis handles are re-laid from the major axis.
     */
    double lastRotation = 0; // zeby sie przesuwal elyple ze suwakiem rotacji

    /**
     * Midpoint of the start and end handles in screen pixels, written by setEditing and converted
     * to image coordinates in checkBounds.
     */
    Point center = new Point(0, 0);
    /**
     * Drawing and the statistics scan are centered on this handle; computeCenter creates it lazily
     * and updateState replaces it.
     */
    Handle centerHandle;
    double lastScale = -1;
    /**
     * Log and label texts, looked up by fixed index throughout the class.
     */
    private static final String[] messages;

    static {
        TYPE_NAME = decode("");
        messages = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")};
        log = Logger.getLogger(EllipseMeasure.class.getName());
    }

    // strings are kept XOR-scrambled and restored when the class is loaded
    private static String decode(String scrambled) {
        // Each character is XORed with one of five keys, picked by its index modulo 5. The result
        // is interned, so equal texts share a single instance.
        char[] chars = scrambled.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The two box handles start at the origin; paint and computeBounds give them real positions.
     */
    public EllipseMeasure(int startX, int startY, int endX, int endY, ImageViewport context) {
        super(startX, startY, endX, endY, context);
        topLeft = new Handle(0, 0, this.context);
        bottomRight = new Handle(0, 0, this.context);
    }

    /**
     * Restores the shape from an XML element through the superclass, then creates the box handles
     * as the other constructor does.
     */
    public EllipseMeasure(Element e, ImageViewport context) {
        super(e, context);
        topLeft = new Handle(0, 0, this.context);
        bottomRight = new Handle(0, 0, this.context);
    }

    @Override
    public void refresh() {
        // Draws the outline two pixels wide, then rebuilds the handles and edges from the current
        // start and end handles.
        setThickness(2);
        updateState();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (context == null) {
            log.debug(messages[8]);
        }
        // A viewport rotation moves the start and end handles on screen, so the minor-axis handles
        // are recomputed from them before drawing.
        double rotation = context.getRotation();
        if (rotation != lastRotation) {
            setActiveHandle(0);
            lastRotation = context.getRotation();
        }
        updateCenterIfNeeded();
        int previousRenderedPointX = 0;
        int previousRenderedPointY = 0;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        // Uses 200 segments. angle starts at -step, so the first increment lands on 0. The loop
        // visits 201 points: the first only seeds the previous point, and the 200 lines close the
        // curve. angle is not reset between passes, so the second pass begins one step further on
        // but still covers a full turn.
        int steps = 200;
        double step = Math.PI * 2 / steps;

        double angle = -step;

        int x, y;
        x = centerHandle.getScreenPosition().x;
        y = centerHandle.getScreenPosition().y;

        // Each point is the axis-aligned point (radiusX·cosθ, radiusY·sinθ) rotated by tilt. For
        // example, with tilt 0, radiusX 20 and radiusY 10, θ=π/2 gives (x, y+10).
        double c = Math.cos(tilt);
        double s = Math.sin(tilt);
        // The shadow pass shrinks both radii by 1.1 px, so the shadow falls just inside the
        // outline. With radiusX 20, its point at θ=0 is 18.9 px from the center.
        double rx1 = (radiusX - 1.1) * c;
        double ry1 = (radiusY - 1.1) * s;
        double rx2 = (radiusY - 1.1) * c;
        double ry2 = (radiusX - 1.1) * s;
        Color oldColor = g.getColor();
        g.setColor(GuiUtils.shadowColor);
        // first pass draws the shadow, second pass the outline itself
        for (int renderMode = 0; renderMode < 2; renderMode++) {
            for (int i = 0; i <= steps; i++) {
                angle += step;
                int renderX = (int) Math.round(x + Math.cos(angle) * rx1 - Math.sin(angle) * ry1);
                int renderY = (int) Math.round(y + Math.sin(angle) * rx2 + Math.cos(angle) * ry2);
                // Only the full-size second pass feeds min and max, so the stored box matches the
                // visible outline.
                if (renderMode == 1) {// optimize draw heuristic
                    minX = Math.min(minX, renderX);
                    minY = Math.min(minY, renderY);
                    maxX = Math.max(maxX, renderX);
                    maxY = Math.max(maxY, renderY);
                }
                if (i == 0) {
                    previousRenderedPointX = renderX;
                    previousRenderedPointY = renderY;
                } else {
                    g.drawLine(previousRenderedPointX, previousRenderedPointY, renderX, renderY);
                    previousRenderedPointX = renderX;
                    previousRenderedPointY = renderY;
                }
            }
            // After the shadow pass, the caller's color and the full radii are restored for the
            // outline pass.
            g.setColor(oldColor);
            rx1 = radiusX * c;
            ry1 = radiusY * s;
            rx2 = radiusY * c;
            ry2 = radiusX * s;
        }
        if (this.topLeft == null) {
            topLeft = new Handle(0, 0, context);
        }
        if (this.bottomRight == null) {
            bottomRight = new Handle(0, 0, context);
        }
        this.topLeft.setScreenPosition(minX, minY);
        this.bottomRight.setScreenPosition(maxX, maxY);
        // Each label anchor lies halfway between handle 0 or handle 2 and the center, shifted 2
        // px. Its shadow copy is drawn 1 px up and to the left first. For handle 0 at (10,10) and
        // center (30,20), the anchor is (22,17).
        minX = handles.get(0).getScreenPosition().x;
        minY = handles.get(0).getScreenPosition().y;
        int maxX2 = handles.get(2).getScreenPosition().x;
        int maxY2 = handles.get(2).getScreenPosition().y;
        int wlx = (minX + (x - minX) / 2) + 2;
        int wly = (minY + (y - minY) / 2) + 2;
        int wlxp = (maxX2 + (x - maxX2) / 2) + 2;
        int wlyp = (maxY2 + (y - maxY2) / 2) + 2;
        g.setColor(GuiUtils.shadowColor);
        g.drawString("", wlx - 1, wly - 1);
        g.drawString("", wlxp - 1, wlyp - 1);
        g.setColor(oldColor);
        g.drawString("", wlx, wly);
        g.drawString("", wlxp, wlyp);
    }

    /**
     * Creates centerHandle only once; later calls leave its position as it is.
     */
    private void updateCenterIfNeeded() {
        if (centerHandle == null) {
            computeCenter();
        }
    }

    /**
     * Integer division truncates the half-offset toward zero. For start (10,10) and end (15,20),
     * the center is (12,15).
     */
    private void computeCenter() {
        Handle a1 = getStartHandle();
        Handle a2 = getEndHandle();
        int x = Math.round(a1.getScreenPosition().x + (a2.getScreenPosition().x - a1.getScreenPosition().x) / 2);
        int y = Math.round(a1.getScreenPosition().y + (a2.getScreenPosition().y - a1.getScreenPosition().y) / 2);
        centerHandle = new Handle(x, y, context);
    }

    /**
     * Adds the major-axis edge first and the minor-axis edge second, which getExtent relies on.
     * The two added handles become indices 2 and 3, as setActiveHandle expects. radiusY starts at
     * half of radiusX.
     */
    @Override
    public void updateState() {
        if (log.isDebugEnabled()) {
            log.debug(messages[3]);
        }
        Handle a1 = getStartHandle();
        Handle a2 = getEndHandle();
        ConnectorLine cl = new ConnectorLine(a1, a2);
        getEdges().add(cl);
        // obliczenia do semi pierwszego
        int x = Math.round(a1.getScreenPosition().x + (a2.getScreenPosition().x - a1.getScreenPosition().x) / 2);
        int y = Math.round(a1.getScreenPosition().y + (a2.getScreenPosition().y - a1.getScreenPosition().y) / 2);
        centerHandle = new Handle(x, y, context);
        // radiusX is the distance from the center to the start handle, which is half the major
        // axis length.
        radiusX = Math.sqrt(Math.pow(x - a1.getScreenPosition().x, 2) + Math.pow(y - a1.getScreenPosition().y, 2)); //ogolnie, poniewaz rysujemy na podstawie angle
        radiusY = radiusX / 2;
        // A zero dx is replaced by a tiny value, so atan sees a huge slope and returns about ±π/2
        // instead of dividing by zero. For dy=40, atan(4e8) is about π/2.
        double ss = a2.getScreenPosition().x - a1.getScreenPosition().x;
        if (ss == 0) {
            ss = 0.0000001;
        }
        double sd = Math.atan((a2.getScreenPosition().y - a1.getScreenPosition().y) / ss);
        tilt = sd;
        // minor-axis handles lie perpendicular to the major axis
        double bx = radiusY * Math.sin(tilt);
        double by = radiusY * Math.cos(tilt);
        Handle center = new Handle((int) Math.round(x - bx), (int) Math.round(y + by), context);
        if (highlight) {
            center.mode = 16;
        }
        this.addHandle(center);
        Handle top = new Handle((int) Math.round(x + bx), (int) Math.round(y - by), context);
        if (highlight) {
            top.mode = 16;
        }
        this.addHandle(top);
        ConnectorLine cross = new ConnectorLine(center, top);
        getEdges().add(cross);
    }

    @Override
    public void setActiveHandle(int handleIndex) {
        if (log.isDebugEnabled()) {
            log.debug(messages[0]);
        }
        Handle a1 = getStartHandle();
        Handle a2 = getEndHandle();
        Handle h3 = (Handle) getHandles().get(2);
        Handle h4 = (Handle) getHandles().get(3);
        // przerasowanie od nowa
        int center;
        int y;
        // A major-axis handle moved, or the rotation changed. The center, radiusX and tilt are
        // re-derived, and radiusY is reset to half of radiusX only while the shape is inactive.
        // Both minor handles are then placed perpendicular to the axis.
        if (handleIndex < 2) {
            // aktualizacja centra
            center = Math.round(a1.getScreenPosition().x + (a2.getScreenPosition().x - a1.getScreenPosition().x) / 2);
            y = Math.round(a1.getScreenPosition().y + (a2.getScreenPosition().y - a1.getScreenPosition().y) / 2);
            radiusX = Math.sqrt(Math.pow(center - a1.getScreenPosition().x, 2) + Math.pow(y - a1.getScreenPosition().y, 2)); //ogolnie, poniewaz rysujemy na podstawie angle
            if (!getActive()) {
                radiusY = radiusX / 2;
            }
            double ss = a2.getScreenPosition().x - a1.getScreenPosition().x;
            if (ss == 0) {
                ss = 0.0000001;
            }
            double sd = Math.atan((a2.getScreenPosition().y - a1.getScreenPosition().y) / ss);
            tilt = sd;
            double bx = radiusY * Math.sin(tilt);
            double by = radiusY * Math.cos(tilt);
            h3.setScreenPosition((int) Math.round(center - bx), (int) Math.round(y + by));
            h4.setScreenPosition((int) Math.round(center + bx), (int) Math.round(y - by));
        } else if (highlight) {
            center = Math.round(a1.getScreenPosition().x + (a2.getScreenPosition().x - a1.getScreenPosition().x) / 2);
            y = Math.round(a1.getScreenPosition().y + (a2.getScreenPosition().y - a1.getScreenPosition().y) / 2);
            double ss = a2.getScreenPosition().x - a1.getScreenPosition().x;
            if (ss == 0) {
                ss = 0.0000001;
            }
            double sd = Math.atan((a2.getScreenPosition().y - a1.getScreenPosition().y) / ss);
            tilt = sd;
            Handle topMove;
            Handle bottomMove;
            // The moved handle is found by comparing its index with handleIndex, not by its
            // position in the list.
            if (h3.getIndex() == handleIndex) {
                topMove = h3;
                bottomMove = h4;
            } else {
                topMove = h4;
                bottomMove = h3;
            }
            radiusY = Math.sqrt(Math.pow(center - topMove.getScreenPosition().x, 2)
                    + Math.pow(y - topMove.getScreenPosition().y, 2)); //ogolnie, poniewaz rysujemy na podstawie angle
            double bx = radiusY * Math.sin(tilt);
            double by = radiusY * Math.cos(tilt);
            int t1, t2;
            if (h3.getIndex() == handleIndex) {
                t1 = (int) Math.round(center - bx);
                t2 = (int) Math.round(y + by);
            } else {
                t1 = (int) Math.round(center + bx);
                t2 = (int) Math.round(y - by);
            }
            topMove.setScreenPosition(t1, t2);
            // the opposite handle is mirrored through the center
            bottomMove.setScreenPosition(Math.round(2 * center - topMove.getScreenPosition().x),
                    Math.round(2 * y - topMove.getScreenPosition().y));
        } else {
            // moving a minor-axis handle rotates the major axis with it
            center = Math.round(h3.getScreenPosition().x + (h4.getScreenPosition().x - h3.getScreenPosition().x) / 2);
            y = Math.round(h3.getScreenPosition().y + (h4.getScreenPosition().y - h3.getScreenPosition().y) / 2);
            radiusY = Math.sqrt(Math.pow(center - h3.getScreenPosition().x, 2)
                    + Math.pow(y - h3.getScreenPosition().y, 2)); //ogolnie, poniewaz rysujemy na podstawie angle
            double ss = h4.getScreenPosition().x - h3.getScreenPosition().x;
            if (ss == 0) {
                ss = 0.0000001;
            }
            double sd = Math.atan((h4.getScreenPosition().y - h3.getScreenPosition().y) / ss);
            tilt = sd;
            tilt = tilt - Math.PI / 2;
            double bx = radiusX * Math.sin(tilt);
            double by = radiusX * Math.cos(tilt);
            a1.setScreenPosition((int) Math.round(center - by), (int) Math.round(y - bx));
            a2.setScreenPosition((int) Math.round(center + by), (int) Math.round(y + bx));
        }
        // centerHandle may not exist yet on the first call, so it is created before being moved.
        updateCenterIfNeeded();
        centerHandle.setScreenPosition(center, y);
        setShown(true);
        if (log.isDebugEnabled()) {
            log.debug(messages[0]);
        }
    }

    @Override
    public void setEditing(boolean editing) {
        Handle a1, a2, h3;
        a1 = getStartHandle();
        a2 = getEndHandle();
        h3 = (Handle) getHandles().get(2);
        double ss = a2.getScreenPosition().x - a1.getScreenPosition().x;
        if (ss == 0) {
            ss = 0.0000001;
        }
        double sd = Math.atan((a2.getScreenPosition().y - a1.getScreenPosition().y) / ss);
        tilt = sd;
        center.x = Math.round(a1.getScreenPosition().x + (a2.getScreenPosition().x - a1.getScreenPosition().x) / 2);
        center.y = Math.round(a1.getScreenPosition().y + (a2.getScreenPosition().y - a1.getScreenPosition().y) / 2);

        updateCenterIfNeeded();
        checkBounds(editing);
        radiusX = Math.sqrt(Math.pow(center.x - a1.getScreenPosition().x, 2)
                + Math.pow(center.y - a1.getScreenPosition().y, 2)); //ogolnie, poniewaz rysujemy na podstawie angle
        radiusY = Math.sqrt(Math.pow(center.x - h3.getScreenPosition().x, 2)
                + Math.pow(center.y - h3.getScreenPosition().y, 2));
        centerHandle.setScreenPosition(center.x, center.y);
    }

    // shows the shape when the center moved more than 1.2 scaled pixels from its stored position
    protected void checkBounds(boolean editing) {
        // While editing, the shape is always shown. Otherwise, the tolerance on each axis is 1.2 ×
        // scale / magnification; with scale 0.5 and magnification 2 it is 0.3 image units.
        if (editing) {
            setShown(true);
            return;
        }
        Point2DDouble centroid = this.centerHandle.getPosition();
        Point2DDouble center = context.toImageCoords(this.center);
        double distanceX = (centroid.x - center.x);
        double distanceY = (centroid.y - center.y);
        double maxValue1 = 1.2 * context.getScaleX() / context.getViewer().getMagnificationX();
        double maxValue2 = 1.2 * context.getScaleY() / context.getViewer().getMagnificationY();
        if (Math.abs(distanceX) > maxValue1 || Math.abs(distanceY) > maxValue2) {
            if (log.isDebugEnabled()) {
                log.debug(messages[2] + distanceX + " " + distanceY + "");
            }
            setShown(true);
        } else {
            if (log.isDebugEnabled()) {
                log.debug(messages[1] + distanceX + " " + distanceY + "");
            }
            setShown(false);
        }
    }

    @Override
    public void setLabelText(String[] text) {
    }

    @Override
    public double getExtent() {
        final double pi = Math.PI;
        return pi * edges.get(0).getLength() * edges.get(1).getLength() / 4;
    }

    @Override
    public void setHovered(boolean hover) {
        String msg1 = String.format(TranslationLoader.translate(messages[5]) + messages[7], getExtent());

        String msg2 = String.format(messages[6], edges.get(0).getLength());

        String msg3 = String.format(messages[4], edges.get(1).getLength());

        label.setLines(new String[]{msg1, msg2, msg3});
    }

    @Override
    public void setReadOnly(boolean b) {
        // The image is reached through the parent chain PageContainer then ImagePanel2; if either
        // parent is missing, the label is left unchanged.
        PageContainer pdfPage = ((PageContainer) getParent());
        if (pdfPage == null)
            return;
        Container container = pdfPage.getParent();
        if (container == null)
            return;
        ImagePanel2 ip = (ImagePanel2) container;
        ImagePlus imagePlus = ip.getImagePlus();

        String statsInfo[] = new String[2];
        String rescaleType = imagePlus.getFileInfo().rescaleType;
        // Until statistics are computed, the first header line depends on which of two rescale
        // types the image reports.
        if (rescaleType.equals(messages[14])) {
            statsInfo[0] = String.format(TranslationLoader.translate(messages[11]) + messages[18]);
        } else if (rescaleType.equals(messages[13])) {
            statsInfo[0] = String.format(TranslationLoader.translate(messages[19]) + messages[16]);
        } else {
            statsInfo[0] = String.format(TranslationLoader.translate(messages[12]) + messages[15]);
        }
        statsInfo[1] = String.format(TranslationLoader.translate(messages[10]) + "");

        // Pixels are sampled only when leaving read-only mode while the shape is shown; otherwise
        // only the header lines are appended.
        if (b == false && getShown()) {
            // obliczenia
            if (log.isDebugEnabled()) {
                log.debug(messages[17]);
            }
            // Handles 0 and 1 are the major-axis ends and handles 2 and 3 the minor-axis ends, all
            // in image coordinates.
            Point2DDouble center = handles.get(0).getPosition();
            Point2DDouble center2 = handles.get(1).getPosition();

            Point2DDouble vtop = handles.get(2).getPosition();
            Point2DDouble vbottom = handles.get(3).getPosition();
            updateCenterIfNeeded();
            Point2DDouble ellipseCenter = centerHandle.getPosition();
            if (log.isDebugEnabled()) {
                log.debug(messages[9]);
            }
            computeBounds();
            double minX = topLeft.getPosition().x;
            double minY = topLeft.getPosition().y;
            double maxX = bottomRight.getPosition().x;
            double maxY = bottomRight.getPosition().y;

            // a1 and b1 are the semi-axes in image units: half the distance between each handle
            // pair.
            double a1 = Math.sqrt(Math.pow(center.x - center2.x, 2) + Math.pow(center.y - center2.y, 2)) / 2;
            double b1 = Math.sqrt(Math.pow(vtop.x - vbottom.x, 2) + Math.pow(vtop.y - vbottom.y, 2)) / 2;
            // Rotating by 2π - tilt, that is -tilt, turns each sample offset into the ellipse's
            // axis-aligned frame.
            double cosTilt = Math.cos(2 * Math.PI - tilt);
            double sinTilt = Math.sin(2 * Math.PI - tilt);

            getGraphics();
            double stepX = context.getScaleX();
            double stepY = context.getScaleY();
            // The grid step is one viewport scale unit. Offsets are taken from the ellipse center
            // and are incremented before use, so the first sample sits one step inside the box
            // corner.
            int rows = (int) Math.ceil((maxX - minX) / stepX);
            int columns = (int) Math.ceil((maxY - minY) / stepY);
            double centroidX, centroidY;
            centroidY = minY;
            centroidY -= ellipseCenter.y;
            stats = new PixelStatistics();
            for (int i = 0; i < columns; i++) {
                centroidY += stepY;
                centroidX = minX;
                centroidX -= ellipseCenter.x;
                for (int k = 0; k < rows; k++) {
                    centroidX += stepX;
                    double rx = centroidX * cosTilt - centroidY * sinTilt;
                    double ry = centroidX * sinTilt + centroidY * cosTilt;
                    // The boundary point (a·cosθ, b·sinθ) on the ray toward the sample satisfies
                    // tanθ = ry·a / (rx·b). The sample is inside if it is nearer the center than
                    // that point. With a=20 and b=10, the sample (10,0) gives θ=0 and boundary
                    // (20,0), and 100 < 400 means inside.
                    double angle = Math.atan2(ry * a1, rx * b1);
                    double x1 = Math.cos(angle) * a1;
                    double y1 = Math.sin(angle) * b1;

                    double pixelDistanceFromCenter = rx * rx + ry * ry;
                    double lineDistanceFromCenter = x1 * x1 + y1 * y1;
                    if (pixelDistanceFromCenter < lineDistanceFromCenter) {
                        // pixel inside the ellipse
                        Point pointInImage = context.toPixelPoint(new Point2DDouble(centroidX + ellipseCenter.x, centroidY + ellipseCenter.y));

                        long pixelValue = PixelValueConverter.toModalityValue(imagePlus.ip.getPixelRowValue(pointInImage.x, pointInImage.y), imagePlus);
                        stats.addSample(pixelValue);
                    }
                }
            }
            // The formatted statistics replace the header lines built above.
            statsInfo = stats.format(rescaleType);
        }

        label.appendLines(statsInfo);
    }

    /**
     * Traces the same rotated curve as paint, with 50 steps and full radii, then pads the screen
     * box by padding on every side. For center (100,100), tilt 0, radiusX 20 and radiusY 10, the
     * corners are (77,87) and (123,113).
     */
    private void computeBounds() {

        updateCenterIfNeeded();

        int previousRenderedPointX = 0;
        int previousRenderedPointY = 0;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        int steps = 50;
        double step = Math.PI * 2 / steps;

        double angle = -step;

        int x, y;
        x = centerHandle.getScreenPosition().x;
        y = centerHandle.getScreenPosition().y;

        double c = Math.cos(tilt);
        double s = Math.sin(tilt);
        double rx1 = radiusX * c;
        double ry1 = radiusY * s;
        double rx2 = radiusY * c;
        double ry2 = radiusX * s;
        for (int renderMode = 0; renderMode < 2; renderMode++) {
            for (int i = 0; i <= steps; i++) {
                angle += step;
                int renderX = (int) Math.round(x + Math.cos(angle) * rx1 - Math.sin(angle) * ry1);
                int renderY = (int) Math.round(y + Math.sin(angle) * rx2 + Math.cos(angle) * ry2);
                minX = Math.min(minX, renderX);
                minY = Math.min(minY, renderY);
                maxX = Math.max(maxX, renderX);
                maxY = Math.max(maxY, renderY);
            }
            this.topLeft.setScreenPosition(minX - padding, minY - padding);
            this.bottomRight.setScreenPosition(maxX + padding, maxY + padding);
        }
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public int getCount() {
        // Returns 0 while no scan has created stats, as the other getters also do.
        return stats == null ? 0 : stats.getCount();
    }

    @Override
    public int getAverage() {
        // The mean is rounded half up to the nearest int, so 12.5 becomes 13.
        return stats == null ? 0 : (int) Math.round(stats.getMean());
    }

    @Override
    public int getMaximum() {
        return stats == null ? 0 : stats.getMax();
    }

    @Override
    public int getMinimum() {
        return stats == null ? 0 : stats.getMinimum();
    }
}

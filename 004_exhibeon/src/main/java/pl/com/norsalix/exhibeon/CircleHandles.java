/*
 * Draws and edits a circle annotation made of a center handle and three rim handles set 120
 * degrees apart. updateState builds the rim handles from the center and radius and records each
 * handle's offset from the center. onImageEvent moves the rim handles to the center's position
 * plus those offsets. When a rim handle was the active one, setActiveHandle moves the center to
 * the point equidistant from the three handles, then recomputes the radius and offsets, so the
 * offsets map must already hold entries for the current handles. paint fills and outlines the
 * circle in screen pixels and paints the rim handles on top.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.utils.coords.Point2DDouble;
import pl.com.norsalix.exhibeon.utilities.GuiUtils;

/**
 * Circle annotation defined by a center handle and three handles lying on its circumference.
 */
public class CircleHandles extends AnnotationShape implements MouseMotionListener, StateListener {

    public static Logger log = Logger.getLogger(CircleHandles.class.getName());

    /**
     * Handle whose position defines the circle; the constructor registers this shape as its
     * observer.
     */
    Handle center;
    Handle handleA;
    Handle handleB;
    Handle handleC;
    /**
     * Placement angles in radians (0, 120 and 240 degrees); with radius 10 at (0,0) they put
     * handleA at (10,0), handleB near (-5,8.66) and handleC near (-5,-8.66).
     */
    double startAngle = 0;
    double secondAngle = 2 * Math.PI / 3;
    double thirdAngle = 4 * Math.PI / 3;
    /**
     * Vector from the center to each rim handle, keyed by the handle object; updateOffsets
     * overwrites the stored points in place, so each key must have been added by updateState
     * first.
     */
    HashMap<Handle, Point2DDouble> offsets;


    /**
     * Radius in position (image) units; paint converts it to pixels through the center's
     * transform.
     */
    double radius;
    /**
     * Separate copy of the center position, refreshed at the end of every setActiveHandle call.
     */
    Point2DDouble lastPosition;
    boolean dirty = false;
    long maxRadius = 500000; // upper bound for the radius and for center moves

    /**
     * Debug texts looked up by index below; some are passed to String.format with three handle
     * positions as arguments.
     */
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode("")
    };

    // messages are stored XOR-encoded
    private static String decode(String encoded) {
        // XOR with the same per-position key is its own inverse; the key repeats every five
        // characters, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    public CircleHandles(Handle c, double diameter) {
        this(c, diameter, null);
    }

    /**
     * The superclass receives the center and a new handle at the center's screen position that
     * shares its transform; the two-argument constructor passes a null parent.
     */
    public CircleHandles(Handle c, double diameter, AnnotationShape parent) {
        super(
                c,
                new Handle(c.getScreenPosition().x, c.getScreenPosition().y, c.getTransform()),
                c.getTransform(),
                parent);

        // The constructor argument is a diameter, so it is halved here: a diameter of 20 gives
        // radius 10.
        init(c, diameter / 2.0);

    }

    /**
     * Order matters: center and offsets must be set before updateState, which reads the center and
     * fills offsets.
     */
    private void init(Handle c, double radius) {
        Point2DDouble pdd = c.getPosition();
        center = c;
        center.addObserver(this);
        this.radius = radius;
        offsets = new HashMap<Handle, Point2DDouble>();
        updateState();
        // Built from the coordinates of the position read at entry rather than stored as that
        // object.
        lastPosition = new Point2DDouble(pdd.x, pdd.y);
        initHandles();
    }


    @Override
    public void paint(Graphics g) {
        if (log.isDebugEnabled()) {
            log.debug(MESSAGES[24]);
        }
        // 200 segments per ring; ang starts one step below zero so the first increment lands on
        // angle 0.
        final int quality = 200;
        int oldX = 0, oldY = 0;
        double da = 2 * Math.PI / quality;
        double ang = -da;
        final double rAg = getRadius();

        Color c = g.getColor();
        Graphics2D g2 = (Graphics2D) g;

        // Only a radius below maxRadius gets a fill and outline; otherwise only the rim handles
        // are painted.
        final int colorCode = Double.compare(rAg, (double) maxRadius);
        if (colorCode < 0) {
            final int rC = center.getTransform().unitsToPixels(rAg, (byte) 2);
            java.awt.geom.Ellipse2D.Double geom = new java.awt.geom.Ellipse2D.Double(
                    center.getScreenPosition().x - rC, 
                    center.getScreenPosition().y - rC,
                    2 * rC,
                    2 * rC
            );
            // Fill uses the current color at alpha 50 of 255, so the image stays visible under the
            // disc.
            g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 50));
            g2.fill(geom);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The first pass (r = 1) draws one pixel inside the rim in the shadow color; the color
            // is then restored so the second pass (r = 0) draws the rim itself in the original
            // color.
            g.setColor(GuiUtils.shadowColor);
            Point c01 = this.center.getScreenPosition();
            for (int r = 1; r > -1; r--) {

                // ang is not reset between passes; each pass visits 201 points spanning 200 steps,
                // a full turn, so both rings close.
                for (int i = 0; i <= quality; i++) {
                    ang += da;
                    final int x = (int) Math.round(c01.x + (rC - r) * Math.cos(ang));
                    final int y = (int) Math.round(c01.y + (rC - r) * Math.sin(ang));
                    // The first point only seeds the previous coordinates; each later point draws
                    // a segment from the previous one.
                    if (i == 0) {
                        oldX = x;
                        oldY = y;
                    } else {
                        g.drawLine(oldX, oldY, x, y);
                        oldX = x;
                        oldY = y;
                    }
                }
                g.setColor(c);
            }
        }
        // Rim handles are painted after the circle so they stay on top; the center handle is not
        // painted here.
        handleA.paint(g);
        handleB.paint(g);
        handleC.paint(g);
        // Antialiasing is switched off again after the handles are drawn.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        if (log.isDebugEnabled()) {
            log.debug(MESSAGES[25]);
        }
    }

    public double getRadius() {
        return radius;
    }

    

    @Override
    public void onIndexEvent(int scale) {
        if (log.isDebugEnabled()) {
            log.debug(MESSAGES[20]);
        }
        handleA.setSize(scale);
        handleB.setSize(scale);
        handleC.setSize(scale);
    }

    @Override
    public boolean contains(int x, int y) {
        // A hit on any rim handle wins first; otherwise a point counts as inside when its distance
        // from the center is below the center-to-handleA screen distance plus 6 pixels.
        Handle compare;
        if(handleA == null || handleB == null || handleC == null) {
            compare = center;
        } else {
            if(handleA.contains(x, y)) {
                return true;
            } else
            if(handleB.contains(x, y)) {
                return true;
            }else
            if(handleC.contains(x, y)) {
                return true;
            }
            compare = center;
        }
        Point c = compare.getScreenPosition();
        double hack = c.distance(handleA.getScreenPosition());
        // Example: center (100,100) and handleA (110,100) give a limit of 16, so (115,100) is
        // inside and (117,100) is not.
        double len = Math.sqrt((c.x - x) * (c.x - x) + (c.y - y) * (c.y - y));
        // a few pixels of tolerance so that very small circles can still be hit
        if(Double.compare(len, hack + 6.0) < 0) {
            return true;
        }
        return false;
    }

    private void initHandles() {
    }

    private void updateRadius() {
        if(log.isDebugEnabled()) {
            log.debug(MESSAGES[14] + radius);
        }
        // Radius becomes the distance from the center to handleA, capped at maxRadius; handleA at
        // (3,4) and the center at (0,0) give 5.
        Point2DDouble a1 = handleA.getPosition();
        Point2DDouble c = center.getPosition();
        if(log.isDebugEnabled()) {
            log.debug(MESSAGES[7] + center + MESSAGES[12] + radius + MESSAGES[6]);
            log.debug(String.format(MESSAGES[13], handleA.getScreenPosition(), handleB.getScreenPosition(), handleC.getScreenPosition()));
            log.debug(String.format(MESSAGES[10], a1, handleB.getPosition(), handleC.getPosition()));
            log.debug(MESSAGES[9] + a1 + MESSAGES[11] + c);
        }
        radius = a1.distance(c);
        radius = Math.min(a1.distance(c), maxRadius);
        if(log.isDebugEnabled()) {
            log.debug(MESSAGES[15] + radius);
        }
    }

    /**
     * there is only one point of intrest - center
     * and three handles to cast shape - all on one circle
     * thus after moving center one has to update handles positions
     * a,b,c.
     */
    @Override
    public void updateState() {
        if(log.isDebugEnabled()) {
            log.debug(MESSAGES[0]);
        }
        Point2DDouble c = center.getPosition();
        double hx = radius * Math.cos(startAngle);
        double hy = radius * Math.sin(startAngle);
        // Each call creates three new Handle objects and registers them through addHandle; offsets
        // gains entries keyed by these new handles.
        handleA = new Handle(c.x + hx, c.y + hy, center.getTransform());
        addHandle(handleA);
        hx = radius * Math.cos(secondAngle);
        hy = radius * Math.sin(secondAngle);
        handleB = new Handle(c.x + hx, c.y + hy, center.getTransform());
        addHandle(handleB);
        hx = radius * Math.cos(thirdAngle);
        hy = radius * Math.sin(thirdAngle);
        handleC = new Handle(c.x + hx, c.y + hy, center.getTransform());
        addHandle(handleC);
        // Offsets are the same vectors used to place the handles, so a later onImageEvent
        // reproduces these positions relative to the center.
        offsets.put(handleA, new Point2DDouble(radius * Math.cos(startAngle), radius * Math.sin(startAngle)));
        offsets.put(handleB, new Point2DDouble(radius * Math.cos(secondAngle), radius * Math.sin(secondAngle)));
        offsets.put(handleC, new Point2DDouble(radius * Math.cos(thirdAngle), radius * Math.sin(thirdAngle)));
        dirty = true;

    
    }

    @Override
    public double getExtent() {
        return 0;    
    }

    @Override
    public String getTypeName() {
        return null;    
    }

    @Override
    public void refresh() {
        setThickness(2); // XXX setting fixed value
    }

    @Override
    public void setLabelText(String[] lines) {
    }

    @Override
    public void setReadOnly(boolean readOnly) {    
    }

    @Override
    public void setHovered(boolean hovered) {
    }

    /**
     * Handle ID 0 means the center was the active handle, so the rim handles simply follow it; any
     * other ID means a rim handle moved and the circle is refitted through all three handles.
     */
    @Override
    public void setActiveHandle(int handleID) {
        if(log.isDebugEnabled()) {
            log.debug(MESSAGES[21]);
        }
        if(handleID != 0) {
            // new center is the point equidistant from all three handles
            Point2DDouble pdd = GeometryUtils.bisectorIntersection(handleA.getPosition(), handleB.getPosition(), handleC.getPosition());
            if(log.isDebugEnabled()) {
                log.debug(String.format(MESSAGES[13], handleA.getScreenPosition(), handleB.getScreenPosition(), handleC.getScreenPosition()));
                log.debug(String.format(MESSAGES[10], handleA.getPosition(), handleB.getPosition(), handleC.getPosition()));
            }
            // A center that is not finite, or that lies 2 * maxRadius or more from handleA on
            // either axis, is ignored; the handles keep their places and radius and offsets stay
            // unchanged.
            if(!Double.isNaN(pdd.x) && !Double.isNaN(pdd.y) && !Double.isInfinite(pdd.x) && !Double.isInfinite(pdd.y) &&
                    Double.compare(Math.abs(pdd.x - handleA.getPosition().x), maxRadius * 2) < 0 &&
                    Double.compare(Math.abs(pdd.y - handleA.getPosition().y), maxRadius * 2) < 0) {
                if(log.isDebugEnabled()) {
                    log.debug(MESSAGES[22] + pdd);
                }
                // Center is moved first because updateRadius and updateOffsets both measure from
                // it.
                center.setPositionAndUpdate(pdd.x, pdd.y, false);
                updateRadius();
                updateOffsets();
                initHandles();
            }
            // Runs whether or not the new center was accepted.
            lastPosition.copyPosition(center.getPosition());
            return;
        }
        if(log.isDebugEnabled()) {
            log.debug(MESSAGES[23]);
        }
        // Moves the rim handles to the center's new position while keeping their offsets.
        onImageEvent(null);
        lastPosition.copyPosition(center.getPosition());
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
    }

    

    @Override
    public void onImageEvent(ImageEvent event) {
        if(log.isDebugEnabled()) {
            log.debug(MESSAGES[16] + event);
        }
        Point2DDouble pos = center.getPosition();
        if(log.isDebugEnabled()) {
            log.debug(MESSAGES[17] + center + MESSAGES[1] + pos + MESSAGES[8] + radius + MESSAGES[6]);
            log.debug(String.format(MESSAGES[3], handleA.getScreenPosition(), handleB.getScreenPosition(), handleC.getScreenPosition()));
            log.debug(String.format(MESSAGES[2], handleA.getPosition(), handleB.getPosition(), handleC.getPosition()));
        }
        handleA.setPosition(pos.x + offsets.get(handleA).x, pos.y + offsets.get(handleA).y);
        handleB.setPosition(pos.x + offsets.get(handleB).x, pos.y + offsets.get(handleB).y);
        handleC.setPosition(pos.x + offsets.get(handleC).x, pos.y + offsets.get(handleC).y);
        if(log.isDebugEnabled()) {
            log.debug(String.format(MESSAGES[18], handleA.getScreenPosition(), handleB.getScreenPosition(), handleC.getScreenPosition()));
            log.debug(String.format(MESSAGES[19], handleA.getPosition(), handleB.getPosition(), handleC.getPosition()));
        }
    }

    private void updateOffsets() {
        if(log.isDebugEnabled()) {
            log.debug(MESSAGES[5]);
        }
        Point2DDouble pos = center.getPosition();
        if(log.isDebugEnabled()) {
            log.debug(MESSAGES[5]);
            log.debug(MESSAGES[7] + center + MESSAGES[1] + pos + MESSAGES[8] + radius + MESSAGES[6]);
            log.debug(String.format(MESSAGES[3], handleA.getScreenPosition(), handleB.getScreenPosition(), handleC.getScreenPosition()));
            log.debug(String.format(MESSAGES[2], handleA.getPosition(), handleB.getPosition(), handleC.getPosition()));
        }
        // Written into the existing offset points, so the map needs entries for the current
        // handles.
        offsets.get(handleA).x = handleA.getPosition().x - pos.x;
        offsets.get(handleB).x = handleB.getPosition().x - pos.x;
        offsets.get(handleC).x = handleC.getPosition().x - pos.x;
        offsets.get(handleA).y = handleA.getPosition().y - pos.y;
        offsets.get(handleB).y = handleB.getPosition().y - pos.y;
        offsets.get(handleC).y = handleC.getPosition().y - pos.y;
        if(log.isDebugEnabled()) {
            log.debug(String.format(MESSAGES[4], offsets.get(handleA), offsets.get(handleB), offsets.get(handleC)));
        }
    }

    /**
     * Limits a value to [-1, 1]: 1.2 becomes 1.0 and -3 becomes -1.0; NaN fails both tests and
     * comes back unchanged.
     */
    private double clamp(double d) {
        double r = d;
        if(d < -1.0) {
            r = -1.0;
        }
        if(d > 1.0) {
            r = 1.0;
        }
        return r;
    }


    @Override
    public void setEditing(boolean editing) {
        // Editing state is forwarded to the parent shape rather than tracked here.
        parent.setEditing(editing);
    }


}

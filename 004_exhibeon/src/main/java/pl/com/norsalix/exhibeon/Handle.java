/*
 * Marker component that keeps one point in two coordinate systems: an image position and a screen
 * position. When an ImageViewport is set, each setter converts the coordinate it changes into the
 * other one; without a viewport only the changed coordinate moves. paint draws a cross, square or
 * circle chosen by the handle's own mode or else by the parent AnnotationShape's order.
 * orbitAround rotates the point about a centre, using a helper anchor handle and ConnectorLine
 * that are created on first use.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.utils.coords.Point2DDouble;

public class Handle extends EventfulComponent {
    
    public static Logger log = Logger.getLogger(Handle.class.getName());
    
    /**
     * Image coordinates; setPositionAndUpdate changes this object in place.
     */
    private Point2DDouble position;
    private Point screenPosition = new Point();
    
    /**
     * Drawn size in pixels. It sets the cross length and the square or circle extent, but not the
     * hit box used by contains.
     */
    private int size = 2;
    private int index;
    private ImageViewport transform;
    /**
     * -1 means the parent shape's order picks the drawing; any other value replaces it.
     */
    public int mode = -1;
    
    /**
     * Created on the first orbitAround call and reused afterwards, with only the anchor's position
     * refreshed each time.
     */
    Handle anchor;
    ConnectorLine link;
    boolean selected = false;
    
    /**
     * transform is assigned before setScreenPosition so that the image position can be derived.
     * Built without a transform, position stays at (0, 0).
     */
    public Handle(int x, int y, ImageViewport t) {
            position = new Point2DDouble();
            this.transform = t;
            setScreenPosition(x, y);
            initCursor();            
    }
    
    public Handle(int x, int y) {
            position = new Point2DDouble();
            setScreenPosition(x, y);
            initCursor();
    }
    
    /**
     * No transform is set here, so the screen position stays at (0, 0) until a transform is
     * assigned and updateScreenPosition is called.
     */
    public Handle(double x, double y) {
        position = new Point2DDouble();
        setPosition(x, y);
        initCursor();
    }
    
    public Handle(double x, double y, ImageViewport t) {
        position = new Point2DDouble();
        this.transform = t;
        setPosition(x, y);
        initCursor();
    }
    
    private void initCursor() {
        this.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
    }
    
    /**
     * Copies only image coordinates. The screen point is then recomputed through this handle's own
     * transform, so the two handles can differ on screen.
     */
    public void copyPosition(Handle handle) {
        setPosition(handle.getPosition().x, handle.getPosition().y);
    }
    
    @Override
    public void paint(Graphics g) {
        // The parent must be an AnnotationShape, otherwise the cast throws.
        AnnotationShape s = (AnnotationShape)this.getParent();
        // the handle's own mode overrides the shape's one when set
        int currentMode = s.order;
        if (mode > -1) {
            currentMode = mode;
        }
        // Modes 1 and 4 draw a gray cross offset by one pixel, then a cross in the current colour.
        // Example for size 2 at (10,10): radius 4 gives a gray horizontal line from x 8 to 12 at y
        // 11, and a current-colour line from x 7 to 12 at y 10. Any mode other than 0, 1, 4 or 16
        // draws nothing.
        if (currentMode == 1) { 
            /* draw small cross */
            double radius = size + 2;
            Color c = g.getColor();
            g.setColor(new Color(127, 127, 127));
            g.drawLine((int)Math.round(screenPosition.x - radius / 2), screenPosition.y + 1, (int)Math.round(
                    screenPosition.x + radius / 2), screenPosition.y + 1);
            g.drawLine(screenPosition.x - 1, (int)Math.round(screenPosition.y - radius / 2), screenPosition.x - 1, 
                    (int)Math.round(screenPosition.y + radius / 2));
            g.setColor(c);
            g.drawLine((int)Math.round(screenPosition.x - 1 - radius / 2), screenPosition.y, (int)Math.round(
                    screenPosition.x + radius / 2), screenPosition.y);
            g.drawLine(screenPosition.x, (int)Math.round(screenPosition.y - radius / 2), screenPosition.x, 
                    (int)Math.round(screenPosition.y + 1 + radius / 2));
        } 
        
        if (currentMode == 4) {
            /* draw large cross */
            double radius = size + 20;
            Color c = g.getColor();
            g.setColor(new Color(127, 127, 127));
            g.drawLine((int)Math.round(screenPosition.x - radius / 2), screenPosition.y + 1, (int)Math.round(
                    screenPosition.x + radius / 2), screenPosition.y + 1);
            g.drawLine(screenPosition.x - 1, (int)Math.round(screenPosition.y - radius / 2), screenPosition.x - 1, 
            		(int)Math.round(screenPosition.y + radius / 2));
            g.setColor(c);
            g.drawLine((int)Math.round(screenPosition.x - 1 - radius / 2), screenPosition.y, (int)Math.round(
                    screenPosition.x + radius / 2), screenPosition.y);
            g.drawLine(screenPosition.x, (int)Math.round(screenPosition.y - radius / 2), screenPosition.x, 
                    (int)Math.round(screenPosition.y + 1 + radius / 2));
        } 
        
        // Example for size 2 at (10,10): the outline is drawRect(9, 9, 2, 2). The unselected gray
        // shadow is drawRect(8, 10, 2, 2). When selected, the shadow moves to x 10 and shrinks to
        // size 0.
        if (currentMode == 0) {
            /* draw rectangle */
            int posX = (int)Math.round(screenPosition.x - size / 2.);
            int posY = (int)Math.round(screenPosition.y - size /2.);
            int shapeX = selected ? (int)Math.round((screenPosition.x + 1 - size / 2.)): 
                (int)Math.round(screenPosition.x - 1 - size / 2.);
            int shapeY = (int)Math.round(screenPosition.y + 1 - size /2.);
            
            Color c = g.getColor();
            g.setColor(new Color(127, 127, 127));
            if (selected) g.drawRect(shapeX, shapeY, size - 2, size - 2);
            else g.drawRect(shapeX, shapeY, size, size);
            g.setColor(c);
            g.drawRect(posX, posY, size, size);
        }
        
        if (currentMode == 16) {
            /* draw circle */
            int posX = (int)Math.round(screenPosition.x - size / 2.);
            int posY = (int)Math.round(screenPosition.y - size /2.);
            int shapeX = selected ? (int)Math.round((screenPosition.x + 1 - size / 2.)):
                (int)Math.round(screenPosition.x - 1 - size / 2.);
            int shapeY = (int)Math.round(screenPosition.y + 1 - size /2.);

            Color c = g.getColor();
            g.setColor(new Color(127, 127, 127));
            if (selected) g.drawOval(shapeX, shapeY, size - 2, size - 2);
            else g.drawOval(shapeX, shapeY, size, size);
            g.setColor(c);
            g.drawOval(posX, posY, size, size);
        } 
    }
    
    @Override
    public boolean contains(int x, int y) {
        // Hit box is 9 by 9 pixels, from -4 to +4 inclusive around the screen point, whatever the
        // handle size.
        if (x >= screenPosition.x - 4.0 && x <= screenPosition.x + 4.0 &&
                y >= this.screenPosition.y - 4.0 && y <= this.screenPosition.y + 4.0) 
            return true;
        return false;
    }
    
    /**
     * Offsets are in screen pixels and the image position follows; translateByDouble instead
     * shifts the image position and lets the screen point follow.
     */
    public void translateBy(int x, int y) {
    	setScreenPosition(this.screenPosition.x + x, this.screenPosition.y + y); 	
    }
    
    public void translateByDouble(double x, double y) {
        setPosition(this.position.x + x, this.position.y + y);
    }
    
    public void orbitAround(Point2DDouble center, double angle) {
        if(null == anchor) {
            anchor = new Handle(0, 0, this.transform);
            link = new ConnectorLine(this, anchor);
        }
        anchor.setPosition(center.x, center.y);

        // The radius is measured before the move, so the handle keeps its distance from the
        // centre. Example: centre (0,0), handle at (10,0), link angle 0 and angle pi/2 give the
        // new position (0, -10).
        double finalAngle = link.getAngle() + angle;
        double finalRadius = getPosition().distance(center);
        setPosition(center.x - finalRadius * Math.cos(finalAngle), center.y - finalRadius * Math.sin(finalAngle));
    }
    
    /**
     * Same operation as orbitAround, with the arguments in reversed order.
     */
    public void orbitAroundHandle(double aAngle, Handle aCenterHandle) {
        orbitAround(aCenterHandle.getPosition(), aAngle);
    }
    
    public int getHandleSize() {
            return size;
    }

    public void setSize(int size) {
            this.size = size;
            // Passes the new size to fireIndexEvent after storing it.
            fireIndexEvent(size);
    }

    public Point2DDouble getPosition() {
            // Returns the internal object itself. Changing its fields directly does not update the
            // screen point.
            return position;
    }

    public java.awt.Point getScreenPosition() {
            return screenPosition;
    }
    
    /**
     * Does nothing without a transform. The same is true of updatePosition.
     */
    public void updateScreenPosition() {
        if (transform == null) return;
        screenPosition = transform.toViewPoint(position);
    }
    
    public void updatePosition() {
        if (this.transform == null) return;
        position = transform.toImageCoords(screenPosition);
    }

    public void setScreenPosition(int screenX, int screenY) {
       screenPosition.x = screenX;
       screenPosition.y = screenY;
       updatePosition();
    }

    public void setPosition(double imageX, double imageY) {
        setPositionAndUpdate(imageX, imageY, true);
    }
        
    public void setPositionAndUpdate(double imageX, double imageY, boolean updateComponentsCollection) {
        position.x = imageX;
        position.y = imageY;
        if (transform == null) return;
        screenPosition = transform.toViewPoint(position);
    }
    
    public boolean isSamePosition(Handle aPoint) {
        // Compares image coordinates only, using exact double equality, so tiny rounding
        // differences count as different.
        return getPosition().x == aPoint.getPosition().x && getPosition().y == aPoint.getPosition().y ? true : false;
    }
    
    public void addObserver(StateListener anObserver) {
    }
    
    public int getIndex() {
        return index;
    }
    
    public void setIndex(int aIndex) {
        this.index = aIndex;
    }

    /**
     * @return the transform
     */
    public ImageViewport getTransform() {
        return transform;
    }

    /**
     * @param transform the transform to set
     */
    public void setTransform(ImageViewport transform) {
        this.transform = transform;
    }
    
    /**
     * Format string used in toString override
     */
    private final static String format = scramble("");
    
    @Override
    public String toString() {
        // Arguments are passed as screen x, screen y, image x, image y, and format must consume
        // them in that order.
        return String.format(format, screenPosition.x, screenPosition.y, position.x, position.y);
    }

    /**
     * XORs each character with a repeating five-value key.
     */
    private static String scramble(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

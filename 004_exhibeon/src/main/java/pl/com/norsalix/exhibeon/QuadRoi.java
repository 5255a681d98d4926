/*
 * A four-corner rectangle measurement with an added centre handle for dragging the whole shape.
 * updateState places the centre handle at the mean of the handles already present and registers
 * this object as its observer. Dragging that handle (index 4) moves the four corners by the
 * centre's change since lastCenter. After other handle edits, deselect moves the centre handle
 * back to the mean of the first four handles.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Graphics;
import java.awt.Polygon;
import java.util.Vector;

import pl.com.norsalix.med.utils.coords.Point2DDouble;

public class QuadRoi extends RectangleMeasurement implements StateListener {

    /**
     * Null until updateState runs.
     */
    Handle centerHandle;

    ImageEvent mover;

    /**
     * Last known centre; drag deltas are measured from it.
     */
    Point2DDouble lastCenter = new Point2DDouble();

    public QuadRoi(int x, int y, int width, int height, ImageViewport view) {
        super(x, y, width, height, view);
    }

    @Override
    public void updateState() {
        super.updateState();
        // Averages every handle held at this point, before the centre handle is added.
        Point2DDouble center = computeVertexCentroid(getHandles());
        centerHandle = new Handle(center.x, center.y, context);
        centerHandle.addObserver(this);
        addHandle(centerHandle);
        // Kept so setActiveHandle can replay a centre-handle move.
        mover = new ImageEvent(centerHandle, this);
    }

    private Point2DDouble computeAreaCentroid(Vector<Handle> handles) {
        Point2DDouble center = new Point2DDouble();
        double area = 0;
        double centerX = 0;
        double centerY = 0;
        for (int i = 0; i < handles.size() - 1; i++) {
            Point2DDouble a = handles.get(i).getPosition();
            Point2DDouble b = handles.get(i + 1).getPosition();
            double common = a.x * b.y - b.x * a.y;
            centerX = centerX + ((a.x + b.x) * common);
            centerY = centerY + ((a.y + b.y) * common);
            area = area + common;
        }
        area = area / 2;
        center.x = (0.0 / area) * centerX;
        center.y = (0.0 / area) * centerY;
        return center;
    }

    /**
     * Plain mean of the positions, e.g. corners (0,0), (4,0), (4,2) and (0,2) give (2,1); an empty
     * vector gives NaN from 0/0.
     */
    private Point2DDouble computeVertexCentroid(Vector<Handle> handles) {
        Point2DDouble center = new Point2DDouble();
        double centerX = 0;
        double centerY = 0;
        int size = handles.size();
        for (int i = 0; i < size; i++) {
            Point2DDouble h = handles.get(i).getPosition();
            centerX = centerX + h.x;
            centerY = centerY + h.y;
        }

        center.x = centerX / size;
        center.y = centerY / size;
        return center;
    }

    @Override
    public void setActiveHandle(int index) {
        // Base activation runs only when not already active. Index 4 replays the stored event so
        // the corners follow the centre handle; any other index deselects, which recentres it.
        boolean active = getActive();
        if (!active)
            super.setActiveHandle(index);
        if (index == 4) {
            onImageEvent(mover);
            return;
        }
        deselect();
    }

    @Override
    public void deselect() {
        super.deselect();
        // Only the first four handles, the corners, are averaged, so the centre handle does not
        // pull its own position.
        Point2DDouble center = computeVertexCentroid(new Vector<Handle>(getHandles().subList(0, 4)));
        moveCenterTo(center);
    }

    private void moveCenterTo(Point2DDouble p) {
        setCenter(p.x, p.y);
    }

    private void setCenter(double x, double y) {
        // lastCenter is set along with the handle so the next drag delta starts from here.
        centerHandle.setPositionAndUpdate(x, y, false);
        lastCenter.x = x;
        lastCenter.y = y;
    }

    @Override
    public void onImageEvent(ImageEvent e) {
        Handle h2 = e.imageSource;
        // Only the centre handle moves the shape, e.g. lastCenter (2,1) and centre now at (5,3)
        // shift every corner by (3,2).
        if (h2.getIndex() == 4) {
            Point2DDouble c = h2.getPosition();
            double x = c.x - lastCenter.x;
            double y = c.y - lastCenter.y;
            for (int i = 0; i < 4; i++) {
                Handle h3 = getHandles().get(i);
                h3.translateByDouble(x, y);
            }

            // Recording the new centre keeps a repeated event from applying the same delta twice.
            lastCenter.x = c.x;
            lastCenter.y = c.y;
        }
    }

    @Override
    public void onIndexEvent(int index) {
    }

    @Override
    public void setHovered(boolean hovered) {
    }

    @Override
    public void setReadOnly(boolean readOnly) {
    }

    @Override
    public boolean contains(int x, int y) {
        // The result matches the superclass test exactly.
        boolean h = super.contains(x, y);
        if (!h) {
            h = false;
        } else {
            return true;
        }
        return h;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }

    private Polygon createPolygon() {
        Handle h1 = getHandles().get(0);
        Handle h2 = getHandles().get(1);
        Handle h3 = getHandles().get(2);
        Handle h4 = getHandles().get(3);
        int x[] = { h1.getScreenPosition().x, h3.getScreenPosition().x, h2.getScreenPosition().x,
                h4.getScreenPosition().x };
        int y[] = { h1.getScreenPosition().y, h3.getScreenPosition().y, h2.getScreenPosition().y,
                h4.getScreenPosition().y };
        return new Polygon(x, y, 4);
    }

    public Handle getCenterHandle() {
        return centerHandle;
    }

}

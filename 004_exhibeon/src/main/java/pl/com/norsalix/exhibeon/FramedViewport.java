/*
 * Measurement panel that carries a RectangleMeasurement frame as a child and paints it beneath its
 * own content.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Graphics;

public class FramedViewport extends MeterPanel {
    RectangleMeasurement frame = null;

    public FramedViewport(int x, int y, int width, int height, ImageViewport context) {
        super(x, y, width, height, context);
        // The frame starts at the panel's corner and is 60 units larger in each dimension.
        frame = new RectangleMeasurement(x, y, width+60, height+60, context);
        super.add(frame);
    }

    @Override
    public void setActiveHandle(int action) {
        super.setActiveHandle(action);
        // A zero-size frame at the first handle is built only when no frame exists yet.
        if (frame != null) {
            return;
        }
        frame = new RectangleMeasurement(getHandles().get(0).getX(), getHandles().get(0).getY(), getHandles().get(0).getX(), getHandles().get(0).getY(), context);
        this.add(frame);
    }

    @Override
    public void paint(Graphics g) {
        frame.paint(g);
        super.paint(g);
    }
}

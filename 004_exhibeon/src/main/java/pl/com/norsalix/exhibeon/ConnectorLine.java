/*
 * Draws a connector line between two handles and re-reads both handles' screen positions on every
 * paint, so the line follows them as they move. When DrawingFlags.toggleFlag1 is 0, the line is
 * either dashed or gets a one-pixel shadow drawn beneath the plain stroke; otherwise only the
 * plain stroke is drawn.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import pl.com.norsalix.exhibeon.utilities.GuiUtils;

public class ConnectorLine extends DataSetProvider {
    /**
     * Only LINE_TYPE_DASHED changes the drawing; any other value gives the shadowed solid line.
     */
    public InfoButtonListener      lineType       = InfoButtonListener.LINE_TYPE_SOLID;

    public ConnectorLine(Handle startHandle, Handle endHandle) {
    	setLine(startHandle.getScreenPosition().x, startHandle.getScreenPosition().y, endHandle.getScreenPosition().x, endHandle.getScreenPosition().y);
    	this.startHandle=startHandle;
    	this.endHandle=endHandle;
    }

    public void paint(Graphics g) {
    	int flag = DrawingFlags.toggleFlag1;
        setLine(startHandle.getScreenPosition().x, startHandle.getScreenPosition().y, endHandle.getScreenPosition().x, endHandle.getScreenPosition().y);

        if (flag == 0) {
            if (lineType == InfoButtonListener.LINE_TYPE_DASHED) {
                GuiUtils.drawDashedLine((Graphics2D) g, startHandle.getScreenPosition(), endHandle.getScreenPosition());
                // Dashed lines return here, so they get neither the shadow nor the plain stroke.
                return;
            }
            drawShadowedLine(g);
        }
        drawPlainLine(g);
    }

    private void drawPlainLine(Graphics g) {
        g.drawLine(startX, startY, endX, endY);
    }

    // Draws a one-pixel shadow below a mostly horizontal line or left of a mostly vertical one.
    private void drawShadowedLine(Graphics g) {
    	int flag = DrawingFlags.toggleFlag1;
        Color oldColor = g.getColor();
        g.setColor(GuiUtils.shadowColor);
        int dx = Math.abs( startX - endX);
        int dy = Math.abs( startY - endY);
        // Example: from (0,0) to (10,3), dx 10 is at least dy 3, so the shadow runs from (0,1) to
        // (10,4). Equal dx and dy count as horizontal.
        if (flag != 0 || dx >= dy) {
            g.drawLine(startX, startY + 1, endX, endY + 1);
        } else {
            g.drawLine(startX - 1, startY, endX - 1, endY);
        }
        // Restoring the colour lets drawPlainLine stroke in the caller's colour.
        g.setColor(oldColor);
    }

    @Override
    public boolean contains(double x, double y) {
        super.contains(getP1());

        // A point counts as on the line within 6 pixels; its coordinates are truncated to int
        // first.
        return isNear((int) x, (int) y, 6);
    }

    public void setEndpoints(double currentX, double currentY, double startX, double startY) {
    	// The arguments are passed to setPoints in the order received.
    	setPoints(currentX, currentY, startX, startY);
    }

}

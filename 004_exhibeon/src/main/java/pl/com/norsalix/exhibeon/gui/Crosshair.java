/*
 * Draws a rotatable crosshair marker: a rounded square frame with a small circle and short lines
 * at its center, scaled to the area it is placed in. updateGeometry must run before drawMarker,
 * because it builds every shape and the center point that drawMarker rotates about. setAngle only
 * stores the rotation used by the next draw. Each shape is stroked twice, thick and dark first and
 * then thin and light on top, which gives light lines with dark edges.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;

public class Crosshair extends JComponent {

    private RoundRectangle2D frame;
		private int size;
		private Ellipse2D hub;	
		private Ellipse2D ring;
		private Line2D horizontalLine;
		private Line2D verticalLine;
		private Point center;
		private double angle;
		private int cornerArc = 10;
		private int hubRadius = 8;
		private Color darkColor = Color.BLACK;
		private Color lightColor = Color.WHITE;	

    public Crosshair() {}
		
		public void updateGeometry(int width, int height) {
			
			// The side is a quarter of the smaller dimension but never below hubRadius; for 400 by
			// 300 it is min(75, 100) = 75, centered at (200, 150), with the frame's corner at 200
			// - round(37.5) = 162 and 112.
			size = Math.max(Math.min((int)Math.round(height/4.0), (int)Math.round(width/4.0)),
					hubRadius);
			center = new Point((int)Math.round(width/2.0),(int)Math.round(height/2.0));
			int x = center.x - (int)Math.round(size/2.0);
			int y = center.y - (int)Math.round(size/2.0);
			frame = new RoundRectangle2D.Double(x, y, size, size, cornerArc, cornerArc);
			ring = new Ellipse2D.Double(center.x - size, center.y - size, size + size, size + size);
			hub = new Ellipse2D.Double(center.x - hubRadius, center.y - hubRadius, 
					hubRadius + hubRadius, hubRadius + hubRadius);
			
			//lines
			horizontalLine = new Line2D.Double(center.x - hubRadius, center.y, center.x + hubRadius, 
					center.y);
			// The vertical line runs only downward from the center, so together with the
			// horizontal line it forms a T whose bar crosses the center.
			verticalLine = new Line2D.Double(center.x, center.y, center.x, center.y + hubRadius);
		}
	
		public void drawMarker(Graphics g) {
			
      Graphics2D g2d = (Graphics2D)g;
			// save the original graphics configuration
			Color oldColor = g2d.getColor();
			Stroke oldStroke = g2d.getStroke();
			AffineTransform oldXform = g2d.getTransform();
			//first rotate the Graphics2D object about the center of the crosshair
      g2d.rotate(angle, center.x, center.y);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
			
			//2) set the desired line weight and color for the dark portion of the lines
      g2d.setColor(darkColor);
      g2d.setStroke(new BasicStroke(4.0f));
      g2d.draw(frame);
			g2d.draw(hub);
			g2d.draw(horizontalLine);
			g2d.draw(verticalLine);
			
			//3) set the desired line weight and color for the thinner light portion of the lines
			g2d.setColor(lightColor);
			g2d.setStroke(new BasicStroke(2.0f));
      g2d.draw(frame);
			g2d.draw(hub);
			g2d.draw(horizontalLine);
			g2d.draw(verticalLine);
			
			// reset back to the original Graphics2D object
			g2d.setTransform(oldXform);
			g2d.setStroke(oldStroke);
			g2d.setColor(oldColor);
      // The antialiasing hint is not saved, so after drawing it is always left off, whatever it
      // was before.
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_OFF);
		}
	
		public void setAngle(double a) {
			angle = a;
		}

}

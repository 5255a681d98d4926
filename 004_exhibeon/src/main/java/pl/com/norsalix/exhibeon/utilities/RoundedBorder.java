/*
 * Draws an antialiased rounded rectangle in the given colour, stroke thickness and corner arc on a
 * copy of the Graphics, so the caller's settings are left as they were.
 */
package pl.com.norsalix.exhibeon.utilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * A line border with rounded corners.
 */
public class RoundedBorder extends AbstractBorder {
	private static final long serialVersionUID = 1L;
	private final Color color;
	private final int thickness, radius;

	public RoundedBorder(Color color, int thickness, int radius) {
		this.color = color;
		this.thickness = thickness;
		this.radius = radius;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color);
		g2.setStroke(new BasicStroke(thickness));
		// A stroke is centred on its path, so the shape is inset by half the thickness and shrunk
		// by the whole of it; thickness 4 in a 100x40 area draws at (2,2) with size 96x36.
		g2.drawRoundRect(x + thickness / 2, y + thickness / 2, w - thickness, h - thickness, radius, radius);
		g2.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// A quarter of the radius is added to the thickness so content clears the curved corners;
		// thickness 2 and radius 12 give 5 on every side.
		int i = thickness + radius / 4;
		return new Insets(i, i, i, i);
	}
}

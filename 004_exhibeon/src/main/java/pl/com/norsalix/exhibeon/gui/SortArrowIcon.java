/*
 * Paints a bevelled triangle for a sorted column, pointing down when descending and up otherwise,
 * and shrinking by a factor of 0.8 for each step of priority; the reported width and height stay
 * at the nominal size.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small triangle showing the sort order of a column; later sort keys are drawn smaller.
 */
class SortArrowIcon implements Icon {
	private final boolean descending;
	private final int size, priority;

	SortArrowIcon(boolean descending, int size, int priority) {
		this.descending = descending;
		this.size = size;
		this.priority = priority;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color color = c == null ? Color.GRAY : c.getBackground();
		// For size 12, dx is 6 at priority 0 and (int) 4.8 = 4 at priority 1; dy is the signed
		// height, positive when the apex points down.
		int dx = (int) (size / 2 * Math.pow(0.8, priority)), dy = descending ? dx : -dx;
		// The base is placed so both directions cover the same band: for size 12 at priority 0 the
		// triangle spans y+4 to y+10 whether the apex is below or above the base.
		y = y + 5 * size / 6 + (descending ? -dy : 0);
		int shift = descending ? 1 : -1;
		g.translate(x, y);
		g.setColor(color.darker());
		g.drawLine(dx / 2, dy, 0, 0);
		// A second copy of each slanted edge is drawn one pixel toward the apex, so every edge is
		// two pixels thick.
		g.drawLine(dx / 2, dy + shift, 0, shift);
		g.setColor(color.brighter());
		g.drawLine(dx / 2, dy, dx, 0);
		g.drawLine(dx / 2, dy + shift, dx, shift);
		g.setColor(descending ? color.darker().darker() : color.brighter().brighter());
		g.drawLine(dx, 0, 0, 0);
		g.translate(-x, -y);
	}

	@Override
	public int getIconWidth() {
		return size;
	}

	@Override
	public int getIconHeight() {
		return size;
	}
}

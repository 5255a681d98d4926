// Stands in for ImageJ's ij.gui.Roi: a rectangular region of interest on an image.
package ij.gui;

public class Roi {
	private final int width, height;

	public Roi(int x, int y, int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Whether the region encloses an area (not a line or a point). */
	public boolean isArea() {
		return width > 0 && height > 0;
	}
}

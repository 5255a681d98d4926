// Stands in for ImageJ's ij.process.ImageStatistics: the value range and histogram of an image's region of interest.
package ij.process;

import java.awt.Rectangle;

public class ImageStatistics {
	/** Pixel counts in 256 equal bins from histMin to histMax. */
	public int[] histogram = new int[256];
	/** Lowest and highest value (luminance for colour) in the region. */
	public double histMin, histMax;

	public ImageStatistics(ImageProcessor ip) {
		Rectangle r = ip.getRoi();
		double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
		for (int y = r.y; y < r.y + r.height; y++) {
			for (int x = r.x; x < r.x + r.width; x++) {
				double v = ip.get(y * ip.width + x);
				lo = Math.min(lo, v);
				hi = Math.max(hi, v);
			}
		}
		if (lo > hi) {
			lo = hi = 0;
		}
		histMin = lo;
		histMax = hi;
		double k = hi > lo ? 256 / (hi - lo) : 0;
		for (int y = r.y; y < r.y + r.height; y++) {
			for (int x = r.x; x < r.x + r.width; x++) {
				histogram[Math.min(255, (int) ((ip.get(y * ip.width + x) - lo) * k))]++;
			}
		}
	}
}

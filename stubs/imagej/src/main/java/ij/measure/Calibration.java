// Stands in for ImageJ's ij.measure.Calibration: the physical size of a pixel (and of a slice) and its unit.
package ij.measure;

public class Calibration {
	public double pixelWidth = 1, pixelHeight = 1, pixelDepth = 1;
	private String unit = "pixel";

	public String getUnit() {
		return unit;
	}

	/** @param unit null or empty for pixels */
	public void setUnit(String unit) {
		this.unit = unit == null || unit.isEmpty() ? "pixel" : unit;
	}
}

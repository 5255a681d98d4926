package pl.com.norsalix.exhibeon;

/** Size limit of exported images, "WIDTHxHEIGHT"; the default keeps the image size. */
public class ExportOptions {
	final int width, height;

	public ExportOptions(String size) {
		String[] wh = size.toLowerCase().split("x");
		width = Integer.parseInt(wh[0].trim());
		height = Integer.parseInt(wh[wh.length - 1].trim());
	}

	private ExportOptions() {
		width = height = -1;
	}

	public static ExportOptions getDefault() {
		return new ExportOptions();
	}

	@Override
	public String toString() {
		return width < 0 ? "-" : width + "x" + height;
	}
}

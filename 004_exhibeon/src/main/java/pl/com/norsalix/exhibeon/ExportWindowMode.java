package pl.com.norsalix.exhibeon;

/** Window/level of exported images: from the file, from the pixel statistics, or the one on screen. */
public enum ExportWindowMode {
	DEFUALT, AUTO, CUSTOM
}

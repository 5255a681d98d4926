package pl.com.norsalix.exhibeon.MPR;

/** What a drag on the probe moves: nothing, the horizontal line, the vertical line, the skew line, the cross. */
public enum DragMode {
	NON, VERTICAL, HORIZONTAL, SKEW, ALL
}

package pl.com.norsalix.exhibeon;

/** Which images an export takes. */
public enum DisplayContext {
	WHOLE_STUDY, LOADED_IMAGES, SELECTED_IMAGES
}

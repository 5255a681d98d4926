package pl.com.norsalix.med.pacsData.enums;

/** Whether data is loaded for thumbnails only or for full frames. */
public enum ThumbsOrFramesMode {
	ThumbsMode, FramesMode;
}

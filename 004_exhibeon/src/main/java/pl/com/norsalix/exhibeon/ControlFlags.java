package pl.com.norsalix.exhibeon;

/** Opaque flag read by ThumbnailLoadTask (normally 0). */
class ControlFlags {
	static int flag;
}

package pl.com.norsalix.exhibeon.plugins;

/**
 * Marker type for the text panel's package-level constructor.
 */
class About$1 {}

package pl.com.norsalix.exhibeon;

/** Line styles of a ConnectorLine. */
public enum InfoButtonListener {
	LINE_TYPE_SOLID, LINE_TYPE_DASHED
}

package pl.com.norsalix.exhibeon;

/** The value one worklist result row holds for an attribute. */
public class AttributeDefinition {
	final String value;

	AttributeDefinition(String value) {
		this.value = value;
	}
}

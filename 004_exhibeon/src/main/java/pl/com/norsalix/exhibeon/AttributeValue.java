package pl.com.norsalix.exhibeon;

/** An element of a result dictionary that takes the value of a result row. */
public class AttributeValue extends DicomTagElement {

	public AttributeValue(AttributeDefinition def, MwlElement element) {
		copyFrom(element);
		setValue(def.value);
	}

	@Override
	protected DicomTagElement createCopy() {
		return null;
	}
}

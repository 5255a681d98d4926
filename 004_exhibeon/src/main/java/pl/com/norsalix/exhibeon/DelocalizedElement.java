/*
 * Specializes MwlElement so that copy creation rewrites the element's own value through
 * Delocalizer. Nested datasets are built as plain MwlElementList instances that get the same file
 * and condition handler.
 */
package pl.com.norsalix.exhibeon;

import javax.naming.OperationNotSupportedException;

import org.xml.sax.SAXException;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlDatasetType;
import pl.com.norsalix.exhibeon.configuration.jaxb.MwlElementType;
import pl.com.norsalix.med.utils.Delocalizer;

public class DelocalizedElement extends MwlElement {

	public DelocalizedElement(MwlElementType element, String file)
			throws SAXException {
		super(element, file);
	}
	public DelocalizedElement(MwlElementType element, String file,
			ConditionFieldHandler fieldHandler) throws SAXException {
		super( element,  file,  fieldHandler);
	}
	@Override
	public DicomTagElement createCopy() throws OperationNotSupportedException {
			// Changes this element's value in place and returns null, so callers receive no new
			// element from this override.
			setValue(Delocalizer.delocalize(getValue()));
		return null;
	}

	@Override
	protected MwlElementList createDataset(MwlDatasetType mwlDataset,
			String File, ConditionFieldHandler conditionInternal)
			throws SAXException {
		return new MwlElementList(mwlDataset, File, conditionInternal);
	}

}

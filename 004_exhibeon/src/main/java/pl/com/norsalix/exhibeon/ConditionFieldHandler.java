/*
 * Reads the condition settings of an element's bound database field and exposes them through
 * getters and appendTo. createBindedField takes the first list entry, requires its condition
 * operator and copies the optional ignore flags. It returns null on every path, so its only effect
 * is the state it stores.
 */
package pl.com.norsalix.exhibeon;

import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlElementType;

public class ConditionFieldHandler extends MwlElement {

	private static Logger logger = Logger.getLogger(ConditionFieldHandler.class.getName());

	private static final String[] labels = loadLabels();

	private static String[] loadLabels() {
		String[] result = { "", "", "", "", "" };
		for (int index = 0; index < result.length; index++) {
			result[index] = decode(result[index]);
		}
		return result;
	}

	// XOR-decodes a stored string with a five-value rolling key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 67;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 32;
				break;
			default:
				key = 44;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A null or empty list leaves all settings untouched. With more than one entry, a warning with
	 * the count is logged and only the first entry is used.
	 */
	@Override
	protected DbFieldBinding createBindedField(List<MwlElementType.BindedDbField> bindedDbField, String value,
			ConditionFieldHandler parent) throws SAXException {

		if (bindedDbField == null) {
			return null;
		}
		int cnt = bindedDbField.size();
		if (cnt == 0)
			return null;
		cnt = bindedDbField.size();
		if (cnt > 1) {
			logger.warn(labels[3] + cnt + "");

		}
		MwlElementType.BindedDbField bindedF = bindedDbField.get(0);
		String operator = bindedF.getConditionOperator();
		// A missing operator aborts parsing with a SAXException; a present one is stored trimmed.
		if (operator == null)
		{
			String message = labels[4];
			throw new SAXException(message);
		}
		conditionOperator = operator.trim();
		// Each flag changes only when the bound field supplies a value; otherwise it keeps its
		// previous value, false by default.
		Boolean value1 = bindedF.isIgnoreRequest();
		if (value1 != null)
			ignoreRequest = bindedF.isIgnoreRequest();
		value1 = bindedF.isIgnoreCondition();
		if (value1 != null)
			ignoreCondition = bindedF.isIgnoreCondition();

		return null;
	}

	public String getConditionOperator() {
		return conditionOperator;
	}

	public boolean isIgnoreCondition() {
		return ignoreCondition;
	}

	public boolean isIgnoreRequest() {
		return ignoreRequest;
	}

	private String conditionOperator;
	private boolean ignoreRequest;
	private boolean ignoreCondition;

	public ConditionFieldHandler(MwlElementType t, String value) throws SAXException {
		super(t, value);
	}

	/**
	 * Appends the inherited description, then the operator and both flags, each after a label
	 * fragment.
	 */
	@Override
	public void appendTo(StringBuilder b5, String prefix, boolean y2, boolean b6) {
		super.appendTo(b5, prefix, y2, b6);
		b5.append(labels[2] + conditionOperator);
		b5.append(labels[1] + ignoreRequest);
		b5.append(labels[0] + ignoreCondition);
	}
}

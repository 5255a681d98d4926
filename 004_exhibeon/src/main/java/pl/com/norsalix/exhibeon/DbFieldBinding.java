package pl.com.norsalix.exhibeon;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.xml.sax.SAXException;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlElementType;

/** The database fields an MWL element is bound to: its columns in the select list and its conditions. */
public class DbFieldBinding implements Cloneable {
	private final List<QueryCondition> fields = new ArrayList<QueryCondition>();

	public DbFieldBinding(List<MwlElementType.BindedDbField> bound, String aliasSeparator, ConditionFieldHandler handler)
			throws SAXException {
		for (MwlElementType.BindedDbField f : bound)
			fields.add(new QueryCondition(f, aliasSeparator, handler));
	}

	/** Some field is selected, so the element is answered. */
	public boolean isActive() {
		for (QueryCondition f : fields)
			if (!f.isIgnoreRequest())
				return true;
		return false;
	}

	/** Some field takes part in the conditions. */
	public boolean isValid() {
		for (QueryCondition f : fields)
			if (!f.isIgnoreCondition())
				return true;
		return false;
	}

	public boolean isFilled() {
		return isActive() && isValid();
	}

	public void appendTo(StringBuilder sb) {
		for (QueryCondition f : fields) {
			sb.append(' ');
			f.appendClause(sb);
		}
	}

	/** The selected fields ("column alias") of the select list. */
	public void collectValues(Collection<String> values) {
		for (QueryCondition f : fields)
			f.addValue(values);
	}

	/** One condition for the value: its fields' conditions joined by orSeparator. */
	public void collectMatches(Collection<String> matches, String orSeparator, String value, boolean not) {
		Vector<String> clauses = new Vector<String>();
		for (QueryCondition f : fields)
			f.addCondition(clauses, value);
		if (!clauses.isEmpty())
			matches.add((not ? "NOT (" : "(") + String.join(orSeparator, clauses) + ")");
	}

	/** The row's values of the selected fields, joined by separator. */
	String readValue(ResultSet rs, String separator) {
		StringBuilder sb = new StringBuilder();
		for (QueryCondition f : fields)
			if (!f.isIgnoreRequest()) {
				if (sb.length() > 0 && separator != null)
					sb.append(separator);
				f.appendColumnValue(sb, rs);
			}
		return sb.toString();
	}

	@Override
	public DbFieldBinding clone() {
		try {
			return (DbFieldBinding) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}

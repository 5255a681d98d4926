/*
 * Turns one bound database field from the configuration into a query condition. Its bound text
 * supplies a label and a column name. Its operator and two ignore flags come from the element,
 * falling back to the field handler and then to a built-in operator. The condition contributes a
 * sub-clause string through addCondition, a bind value through addValue, and a column's text from
 * a result row through appendColumnValue. ignoreCondition suppresses only the sub-clause, and
 * ignoreRequest only the bind value.
 */
package pl.com.norsalix.exhibeon;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.AbstractCollection;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlElementType;

public class QueryCondition
{
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	private static Logger log = Logger.getLogger( QueryCondition.class.getName() );
	private String value ;
	private String label ;
	private String columnName;
	private String operator;
	private boolean leadingWildcard;
	private boolean trailingWildcard;
	private boolean ignoreRequest;
	private boolean ignoreCondition;

	public QueryCondition(MwlElementType.BindedDbField element, String selectColumn, ConditionFieldHandler fieldHandler) throws SAXException
	{
		// The precedence is element, then handler, then this default, because each element
		// assignment below replaces a value only when the element supplies one.
		this.operator = STRINGS[1];
		if (fieldHandler != null)
		{
    		this.operator = fieldHandler.getConditionOperator();
    		this.ignoreRequest = fieldHandler.isIgnoreRequest();
    		this.ignoreCondition = fieldHandler.isIgnoreCondition();
		}
		if (element.getBindedString() != null)
		{
			this.value = element.getBindedString().trim();
		}
		// A missing or blank bound string, after trimming, rejects the element with a SAXException
		// before the element's own operator and flags are read.
		if ( this.value == null || this.value.length()==0)
		{
			throw new SAXException( STRINGS[0] ) ;
		}
		if (element.getConditionOperator() != null)
		{
			this.operator = element.getConditionOperator().trim();
		}
		if (element.isIgnoreRequest() != null)
		{
			this.ignoreRequest = element.isIgnoreRequest() ;
		}
		if (element.isIgnoreCondition() != null)
		{
			this.ignoreCondition = element.isIgnoreCondition() ;
		}
		// The select column is matched case-insensitively; with the value "Label SEL col" and the
		// select column "sel", the index is 6, giving the label "Label" and the column name "col".
		int selectColumnIx = value.toLowerCase().indexOf(selectColumn.toLowerCase()) ;
		// An index of 0 also counts as no match, so a value that starts with the select column
		// keeps the whole value as both label and column name.
		if (selectColumnIx > 0)
		{
			this.label = value.substring(0, selectColumnIx).trim();
			this.columnName = value.substring(selectColumnIx + selectColumn.length()).trim();
		}
		else
		{
			this.label = columnName = value ;
		}
		// A percent sign at either end of the operator marks a leading or trailing wildcard; the
		// operator must be non-empty here.
		if (operator.charAt(0) == '%')
		{
			leadingWildcard = true ;
		}
		if (operator.charAt(operator.length() - 1) == '%')
		{
			trailingWildcard = true ;
		}
		operator = operator.replace("", "") ;
	}

	public void appendColumnValue(StringBuilder sb, ResultSet rs)
	{
		String columnValue = null ;
		try
		{
			// A failed lookup is logged with the label and appends nothing, and so does a SQL
			// NULL.
			columnValue = rs.getString(columnName);
		} catch (SQLException e)
		{
			log.error(STRINGS[5] + label + STRINGS[4] + e.toString());
		}
		if (columnValue != null)
		{
			sb.append(columnValue);
		}
	}

	public void appendValue(StringBuilder sb)
	{
		sb.append(value);
	}

	public void addValue(Collection<String> bindValues)
	{
		// When ignoreRequest is set, the bind list gets nothing from this condition.
		if (ignoreRequest)
		{
			return ;
		}
		bindValues.add(value);
	}

	public void addCondition(AbstractCollection<String> subClauses, String operator)
	{
		if (ignoreCondition)
		{
			return ;
		}
		StringBuilder clause = new StringBuilder();
		if (leadingWildcard)
		{
			operator = "" + operator;
		}
		if (trailingWildcard)
		{
			operator += "";
		}
		// The operator parameter, after the wildcard steps and two pattern removals, becomes the
		// argument text of the clause, while this.operator supplies the comparison placed after
		// the label.
		String normalized = operator.replaceAll(STRINGS[6], "").replaceAll(STRINGS[8], "") ;
		clause.append(label);
		clause.append(" ");
		clause.append(this.operator);
		clause.append(STRINGS[7]);
		clause.append(normalized);
		clause.append(STRINGS[9]);
		subClauses.add(clause.toString());
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		appendClause(sb);
		return sb.toString();
	}

	/**
	 * Builds the text toString returns: the ignore markers, then the operator and the label.
	 */
	public void appendClause(StringBuilder sb)
	{
		if (ignoreRequest)
		{
			sb.append(STRINGS[2]);
		}
		if (ignoreCondition)
		{
			sb.append(STRINGS[3]);
		}
		if (leadingWildcard)
		{
			sb.append("");
		}
		sb.append(operator);
		if (trailingWildcard)
		{
			sb.append("");
		}
		sb.append(" ");
		sb.append(label);
	}

	public String getOperator()
	{
		return operator;
	}

	public boolean isIgnoreCondition()
	{
		return ignoreCondition;
	}

	public boolean isIgnoreRequest()
	{
		return ignoreRequest;
	}

	// XOR-decodes a stored literal with a repeating five-value key
	static String decode(final String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char)(chars[i] ^ (i%5==0?17
					:i%5==1?3:i%5==2?91:i%5==3?38:95));
		}
		return new String(chars).intern();
	}
}

/*
 * The constructor writes the current ResultSet row into the query's elements, recursing into
 * nested ones, before converting the query. The Dataset therefore carries the row, and each value
 * filled in is also kept by tag.
 */
package pl.com.norsalix.exhibeon;

import java.sql.ResultSet;
import java.util.HashMap;

import org.dcm4che.data.Dataset;

/** One row of the worklist database's answer as DICOM: the query's bound elements take the row's values. */
public class ResultRow {
	private final HashMap<Integer, AttributeDefinition> values = new HashMap<Integer, AttributeDefinition>();
	private final Dataset dataset;

	public ResultRow(DicomSequence query, ResultSet rs) {
		fill(query, rs);
		dataset = query.toDataset();
	}

	private void fill(DicomElementMap elements, ResultSet rs) {
		for (DicomTagElement e : elements.values()) {
			if (e.nested != null) {
				fill(e.nested, rs);
			} else if (e.condition != null && e.condition.isActive()) {
				String v = e.condition.readValue(rs, e.prefix);
				// A suffix replaces an empty value, and always replaces the value of a required
				// element.
				if ((v.length() == 0 || e.required) && e.suffix != null)
					v = e.suffix;
				if (e.unit != null)
					v = e.unit + v;
				if (e.comment != null)
					v += e.comment;
				// Truncation comes after unit and comment are added, so it can cut them off.
				if (v.length() > e.maximum)
					v = v.substring(0, e.maximum);
				e.setValue(v);
				values.put(e.getTag(), new AttributeDefinition(v));
			}
		}
	}

	public Dataset toDataset() {
		return dataset;
	}

	public AttributeDefinition findDefinition(int tag) {
		return values.get(tag);
	}
}

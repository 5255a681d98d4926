package pl.com.norsalix.exhibeon;

import java.util.ArrayList;
import java.util.List;

import javax.naming.OperationNotSupportedException;

import org.dcm4che.data.Dataset;
import org.dcm4che.data.DcmElement;

/** A worklist query: the elements of a received C-FIND identifier, each with the rules of its tag. */
public class DicomSequence extends DicomElementMap {
	private static final long serialVersionUID = 1L;

	public DicomSequence() {
	}

	public DicomSequence(Dataset received, MwlElementList mapping, MwlElement element)
			throws OperationNotSupportedException {
		for (DcmElement e : received)
			addOrReplace(new DicomTagFixer(e, mapping, element));
	}

	/** Adds the elements of attributes that are always sent (and their nested ones); returns how many. */
	public int countMatches(MwlElementList attributes) {
		int n = 0;
		for (DicomTagElement a : attributes.getFiltered().values()) {
			DicomTagFixer f = (DicomTagFixer) get(a.getTag());
			if (f == null) {
				put(a.getTag(), f = new DicomTagFixer((MwlElement) a));
				n++;
			}
			n += f.countMatches(((MwlElement) a).getNested());
		}
		return n;
	}

	/** Completes the query with the request dictionary's elements that are always sent. */
	public int getMaxResults(MwlDictHandler dictionary) {
		return countMatches(dictionary);
	}

	public String format(boolean full) {
		StringBuilder sb = new StringBuilder();
		appendTo(sb, "", !full, false);
		return sb.toString();
	}

	/** The conditions of the elements with a value, each after andSeparator; null when none. */
	public StringBuilder joinValues(String andSeparator, String orSeparator) {
		List<String> conditions = new ArrayList<String>();
		collectFormatted(conditions, orSeparator, false);
		if (conditions.isEmpty())
			return null;
		StringBuilder sb = new StringBuilder();
		for (String c : conditions)
			sb.append(andSeparator).append(c);
		return sb.append(' ');
	}
}

package pl.com.norsalix.med.dcm_eliminator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.dicomReader.utils.DicomUtils;

/**
 * Keeps the DICOM files whose attributes meet a condition and drops the others.
 * A condition is one or more clauses separated by ';', all of which must hold; a clause is
 * a tag, an operator and a value, e.g. {@code (0008,0060)=SR; (0008,1030)~.*THORAX.*}:
 * {@code =} / {@code !=} compare the value without regard to case, {@code ~} / {@code !~} match
 * it against a regular expression (case-insensitive). An absent attribute has the value "".
 */
public class DicomsEliminator {
	private static final Pattern CLAUSE = Pattern
			.compile("\\s*(\\(?\\s*[0-9A-Fa-f]{4}\\s*,?\\s*[0-9A-Fa-f]{4}\\s*\\)?)\\s*(!=|!~|=|~)(.*)");
	private final List<Object[]> clauses = new ArrayList<Object[]>();
	private final Map<String, DicomTagReader> readers = new HashMap<String, DicomTagReader>();

	/** @throws IllegalArgumentException when the condition is not well formed */
	public DicomsEliminator(String condition) {
		for (String c : condition.split(";")) {
			if (c.trim().isEmpty()) {
				continue;
			}
			Matcher m = CLAUSE.matcher(c);
			if (!m.matches()) {
				throw new IllegalArgumentException("bad condition: " + c);
			}
			String op = m.group(2), v = m.group(3).trim();
			clauses.add(new Object[] { DicomUtils.parseTagString(m.group(1)), op,
					op.endsWith("~") ? Pattern.compile(v, Pattern.CASE_INSENSITIVE) : v });
		}
	}

	/** Gives the reader already holding the attributes of path; it is used by the next match of path. */
	public void putPath2DicomTagReader(String path, DicomTagReader r) {
		readers.put(path, r);
	}

	/** Whether the file meets the condition; a file without a given reader is read now. */
	public boolean matchCondition(String path) throws Exception {
		DicomTagReader r = readers.remove(path);
		if (r == null) {
			r = new DicomTagReader(path);
			r.ReadAllTags();
		}
		for (Object[] c : clauses) {
			String v = r.getStringValueForElement((Integer) c[0]).trim();
			String op = (String) c[1];
			boolean hit = op.endsWith("~") ? ((Pattern) c[2]).matcher(v).matches() : v.equalsIgnoreCase((String) c[2]);
			if (hit == op.startsWith("!")) {
				return false;
			}
		}
		return true;
	}
}

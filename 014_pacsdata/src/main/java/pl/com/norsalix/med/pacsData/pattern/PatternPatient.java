/*
 * Holds a tag-to-text search pattern and matches attribute values against it. The constructor
 * turns raw values such as dates, arrays and collections into DICOM text and folds the four
 * from/to date and time entries into range values of study date and time. getValues feeds the
 * result into C-FIND keys, while isLike and matches filter local data with the same rules.
 */
package pl.com.norsalix.med.pacsData.pattern;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Patient;

/**
 * Search pattern: attribute values by tag, with DICOM matching (wildcards * and ?, ranges
 * "from-to" of dates and times, lists of values separated by \). The study date and time range
 * may come as (0040,0002)/(0040,0004) and (0040,0003)/(0040,0005) from and to values.
 */
public class PatternPatient {
	/**
	 * Consecutive tags, so tag - DATE_FROM gives index 0 for date from, 1 time from, 2 date to and
	 * 3 time to.
	 */
	private static final int DATE_FROM = 0x00400002, TIME_FROM = 0x00400003, DATE_TO = 0x00400004,
			TIME_TO = 0x00400005;
	private static final int[] PATIENT_TAGS = { DicomData.PAT_NAME, DicomData.PAT_ID, DicomData.PAT_BIRTH,
			DicomData.PAT_SEX };
	/**
	 * Only non-empty values are kept; the TreeMap keeps them in tag order.
	 */
	private final TreeMap<Integer, String> values = new TreeMap<Integer, String>();

	public PatternPatient(Map<Integer, ?> map) {
		String[] range = new String[4];
		for (Map.Entry<Integer, ?> e : map.entrySet()) {
			String v = text(e.getValue());
			int tag = e.getKey();
			if (tag >= DATE_FROM && tag <= TIME_TO) {
				// Range parts are kept even when empty; times lose their colons.
				range[tag - DATE_FROM] = tag == DATE_FROM || tag == DATE_TO ? dicomDate(v) : v.replace(":", "");
			} else if (v.length() > 0) {
				values.put(tag, isDate(tag) ? dicomDate(v) : v);
			}
		}
		// After the loop, so a range replaces any study date or time given directly.
		putRange(DicomData.STUDY_DATE, range[0], range[2]);
		putRange(DicomData.STUDY_TIME, range[1], range[3]);
	}

	private void putRange(int tag, String from, String to) {
		from = from == null ? "" : from.trim();
		to = to == null ? "" : to.trim();
		if (from.length() + to.length() > 0) {
			// Equal bounds give a single value; from 20200101 with no to gives 20200101-.
			values.put(tag, from.equals(to) ? from : from + "-" + to);
		}
	}

	/** value as DICOM text: lists joined by \, dates as yyyyMMdd */
	private static String text(Object o) {
		if (o == null) {
			return "";
		}
		if (o instanceof Date) {
			return new SimpleDateFormat("yyyyMMdd").format((Date) o);
		}
		if (o instanceof Object[]) {
			o = java.util.Arrays.asList((Object[]) o);
		}
		if (o instanceof Collection) {
			StringBuilder sb = new StringBuilder();
			for (Object x : (Collection<?>) o) {
				String s = text(x);
				// Empty elements are skipped, so A, null, B gives A\B.
				if (s.length() > 0) {
					sb.append(sb.length() > 0 ? "\\" : "").append(s);
				}
			}
			return sb.toString();
		}
		return o.toString().trim();
	}

	private static boolean isDate(int tag) {
		return tag == DicomData.PAT_BIRTH || tag == DicomData.STUDY_DATE;
	}

	/** a date (or range) in a local format as DICOM yyyyMMdd */
	static String dicomDate(String s) {
		s = s.trim();
		// Already DICOM, up to eight digits with an optional second part after a dash, so it is
		// returned unchanged.
		if (s.matches("\\d{0,8}(-\\d{0,8})?")) {
			return s;
		}
		String[] p = s.split("[^0-9]+");
		// Year first: 2020-1-5 gives 20200105.
		if (p.length == 3 && p[0].length() == 4) {
			return p[0] + two(p[1]) + two(p[2]);
		}
		if (p.length == 3 && p[2].length() == 4) {
			// Year last: with a slash the month comes first, 1/5/2020 giving 20200105; otherwise
			// the day does, 5.1.2020 giving 20200105.
			return s.indexOf('/') >= 0 ? p[2] + two(p[0]) + two(p[1]) : p[2] + two(p[1]) + two(p[0]);
		}
		// Anything else keeps only its digits and dashes.
		return s.replaceAll("[^0-9-]", "");
	}

	private static String two(String d) {
		return d.length() == 1 ? "0" + d : d;
	}

	/** whether no value is given */
	public boolean isEmpty() {
		return values.isEmpty();
	}

	public String get(int tag) {
		String v = values.get(tag);
		return v == null ? "" : v;
	}

	public void put(int tag, String value) {
		if (value != null && value.trim().length() > 0) {
			values.put(tag, value.trim());
		}
	}

	/** the values by tag */
	public SortedMap<Integer, String> getValues() {
		// Read-only view; changes go through put, which ignores blank values.
		return Collections.unmodifiableSortedMap(values);
	}

	/** whether the patient's attributes match */
	public boolean isLike(Patient p) {
		// Only patient name, ID, birth date and sex are checked; an empty pattern value accepts
		// any.
		for (int tag : PATIENT_TAGS) {
			if (!matches(tag, get(tag), p.getAttribute(tag))) {
				return false;
			}
		}
		return true;
	}

	/** the study part of the pattern */
	public PatternStudy getStudy() {
		return new PatternStudy(this);
	}

	/**
	 * DICOM matching of one value: empty pattern matches all; \ separates alternatives; "a-b" is a
	 * range of dates or times; * and ? are wildcards; names compare without case and ^.
	 */
	public static boolean matches(int tag, String pattern, String value) {
		if (pattern == null || pattern.length() == 0 || pattern.equals("*")) {
			return true;
		}
		value = value == null ? "" : value.trim();
		// Any alternative of the pattern matching any value of a multi-valued attribute is enough.
		for (String alt : pattern.split("\\\\")) {
			for (String v : value.split("\\\\")) {
				if (matchOne(tag, alt.trim(), v.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean matchOne(int tag, String p, String v) {
		// A dash means a range only for study date, study time and birth date.
		boolean range = (tag == DicomData.STUDY_DATE || tag == DicomData.STUDY_TIME || tag == DicomData.PAT_BIRTH)
				&& p.indexOf('-') >= 0;
		if (range) {
			String from = p.substring(0, p.indexOf('-')), to = p.substring(p.indexOf('-') + 1);
			String x = v.replace(".", "").replace(":", "");
			// Text comparison after dropping dots and colons; the upper bound is compared with the
			// value cut to its length, so 20201231 lies within -2020. An empty value never matches
			// a range.
			return x.length() > 0 && (from.length() == 0 || x.compareTo(from) >= 0)
					&& (to.length() == 0 || x.substring(0, Math.min(x.length(), to.length())).compareTo(to) <= 0);
		}
		boolean name = tag == DicomData.PAT_NAME || tag == DicomData.REF_PHYSICIAN;
		if (name) {
			p = Patient.unifyPatName(p).replace('^', ' ');
			v = Patient.unifyPatName(v).replace('^', ' ');
		}
		if (p.indexOf('*') < 0 && p.indexOf('?') < 0) {
			// Without wildcards, case-insensitive equality decides.
			return p.equalsIgnoreCase(v);
		}
		StringBuilder re = new StringBuilder();
		// The split keeps each * and ? as its own part: A*B? gives A, *, B, ?, turned into quoted
		// A, .*, quoted B and a single dot.
		for (String part : p.split("(?<=[*?])|(?=[*?])")) {
			re.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
		}
		// DOTALL lets a wildcard span line breaks; the whole value must match.
		return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(v).matches();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Integer, String> e : values.entrySet()) {
			// Tags print as group and element: 0x00100020 prints as (0010,0020).
			sb.append(sb.length() > 0 ? ", " : "").append(String.format("(%04X,%04X)=", e.getKey() >>> 16,
					e.getKey() & 0xFFFF)).append(e.getValue());
		}
		return sb.toString();
	}
}

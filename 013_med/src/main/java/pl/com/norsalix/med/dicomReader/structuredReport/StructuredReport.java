/*
 * Builds the whole HTML page in the constructor, so getTitleString and toHtml only return what it
 * stored. The root must be a CONTAINER with a concept name and a non-empty content sequence. It is
 * followed by a table of the non-empty header attributes. appendItems then walks the content tree
 * recursively, and itemValue turns each leaf into text by its value type. Missing parts raise
 * MissingSectionException, and unknown value types raise UnsupportedDataTypeException.
 */
package pl.com.norsalix.med.dicomReader.structuredReport;

import java.util.Vector;

import javax.activation.UnsupportedDataTypeException;

import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataElement;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;

/**
 * A DICOM Structured Report document: its title and its content tree rendered as HTML.
 */
public class StructuredReport {
	private static final int CONCEPT_NAME = 0x0040A043, VALUE_TYPE = 0x0040A040, CONTENT = 0x0040A730,
			CODE_MEANING = 0x00080104;
	private final String title;
	private final StringBuilder html = new StringBuilder();

	/**
	 * @throws MissingSectionException when the document or a content item lacks its value type,
	 *             the document its title or content
	 * @throws UnsupportedDataTypeException for a root that is no CONTAINER or an unknown value type
	 */
	public StructuredReport(DicomTagReader r) throws MissingSectionException, UnsupportedDataTypeException {
		// Turning off recursive search on the caller's reader makes the lookups below match only
		// the document's top-level attributes, so a value type or concept name inside a content
		// item is not taken for the root's.
		r.setFindRecursive(false);
		String type = r.getStringValueForElement(VALUE_TYPE);
		if (type.isEmpty()) {
			throw new MissingSectionException("Value Type (0040,A040) of the document");
		}
		if (!type.equals("CONTAINER")) {
			throw new UnsupportedDataTypeException("document of value type " + type);
		}
		title = codeMeaning(r.findElement(CONCEPT_NAME));
		if (title == null) {
			throw new MissingSectionException("Concept Name Code Sequence (0040,A043) of the document");
		}
		Vector<DicomDataSet> content = items(r.findElement(CONTENT));
		if (content.isEmpty()) {
			throw new MissingSectionException("Content Sequence (0040,A730)");
		}
		html.append("<html><body><h1>").append(escape(title)).append("</h1>\n<table>");
		// Each tag is written as 8 hex digits and parsed as unsigned; the '^' separators between
		// person-name components become spaces.
		String[][] header = { { "Patient", "00100010" }, { "Patient ID", "00100020" }, { "Study", "00081030" },
				{ "Study date", "00080020" }, { "Content date", "00080023" }, { "Completion", "0040A491" },
				{ "Verification", "0040A493" } };
		for (String[] h : header) {
			String v = r.getStringValueForElement(Integer.parseUnsignedInt(h[1], 16));
			if (!v.isEmpty()) {
				html.append("<tr><td><b>").append(h[0]).append("</b></td><td>").append(escape(v.replace('^', ' ')))
						.append("</td></tr>");
			}
		}
		html.append("</table>\n");
		// Starts at level 2 because h1 already holds the title.
		appendItems(content, 2);
		html.append("</body></html>");
	}

	public String getTitleString() {
		return title;
	}

	public String toHtml() {
		return html.toString();
	}

	/**
	 * An absent element or one without a nested data set gives an empty vector, so callers can
	 * test isEmpty or loop without null checks.
	 */
	private static Vector<DicomDataSet> items(DicomDataElement sequence) {
		return sequence == null || sequence.getSubDataSet() == null ? new Vector<DicomDataSet>()
				: sequence.getSubDataSet().getSubDatasets();
	}

	/** Code Meaning of the first item of a code sequence, null when there is none. */
	private static String codeMeaning(DicomDataElement sequence) {
		Vector<DicomDataSet> v = items(sequence);
		return v.isEmpty() ? null : v.get(0).getStringValueForElement(CODE_MEANING, null);
	}

	private static String value(DatasetReader item, int tag) {
		return item.getStringValueForElement(tag);
	}

	/** Containers become headings, other items list entries with their children nested. */
	private void appendItems(Vector<DicomDataSet> items, int level)
			throws MissingSectionException, UnsupportedDataTypeException {
		// Runs of consecutive non-container items share one ul. A container closes any open list
		// before its heading, so lists and headings never overlap.
		boolean list = false;
		for (DicomDataSet item : items) {
			String type = value(item, VALUE_TYPE);
			String name = codeMeaning(item.findElement(CONCEPT_NAME));
			name = escape(name == null ? "" : name);
			Vector<DicomDataSet> children = items(item.findElement(CONTENT));
			if (type.equals("CONTAINER")) {
				if (list) {
					html.append("</ul>\n");
					list = false;
				}
				// HTML has only h1 to h6, so deeper containers stay at h6: a container at level 8
				// is written as h6.
				int h = Math.min(level, 6);
				html.append("<h").append(h).append('>').append(name).append("</h").append(h).append(">\n");
				appendItems(children, level + 1);
				continue;
			}
			if (!list) {
				html.append("<ul>\n");
				list = true;
			}
			html.append("<li><b>").append(name).append("</b>: ").append(escape(itemValue(item, type)));
			if (!children.isEmpty()) {
				// Children of a non-container item are rendered inside its li, so nested lists or
				// headings appear within that entry.
				appendItems(children, level + 1);
			}
			html.append("</li>\n");
		}
		if (list) {
			html.append("</ul>\n");
		}
	}

	private static String itemValue(DicomDataSet item, String type)
			throws MissingSectionException, UnsupportedDataTypeException {
		switch (type) {
		case "TEXT":
			return value(item, 0x0040A160);
		case "CODE":
			String code = codeMeaning(item.findElement(0x0040A168));
			return code == null ? "" : code;
		case "NUM":
			Vector<DicomDataSet> m = items(item.findElement(0x0040A300));
			if (m.isEmpty()) {
				return "";
			}
			Vector<DicomDataSet> unit = items(m.get(0).findElement(0x004008EA));
			// Gives the numeric value and then the Code Value (0008,0100) of the first unit item;
			// for example "12.5" with unit "mm" gives "12.5 mm".
			return value(m.get(0), 0x0040A30A) + (unit.isEmpty() ? "" : " " + value(unit.get(0), 0x00080100));
		case "DATE":
			return value(item, 0x0040A121);
		case "TIME":
			return value(item, 0x0040A122);
		case "DATETIME":
			return value(item, 0x0040A120);
		case "PNAME":
			return value(item, 0x0040A123).replace('^', ' ').trim();
		case "UIDREF":
			return value(item, 0x0040A124);
		case "IMAGE":
		case "COMPOSITE":
		case "WAVEFORM":
			Vector<DicomDataSet> ref = items(item.findElement(0x00081199));
			return ref.isEmpty() ? "" : value(ref.get(0), 0x00081155);
		case "SCOORD":
		case "SCOORD3D":
			return value(item, 0x00700023) + " " + value(item, 0x00700022);
		case "TCOORD":
			return value(item, 0x0040A130);
		// An item with no value type is taken as a by-reference item. Its Referenced Content Item
		// Identifier lists numbers separated by backslashes, so "1\2\3" becomes "see item 1.2.3".
		case "":
			String target = value(item, 0x0040DB73);
			if (target.isEmpty()) {
				throw new MissingSectionException("Value Type (0040,A040) of a content item");
			}
			return "see item " + target.replace('\\', '.');
		}
		throw new UnsupportedDataTypeException("content item of value type " + type);
	}

	/**
	 * '&' is replaced first; otherwise the '&' in the "&lt;" and "&gt;" just inserted would be
	 * escaped again.
	 */
	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

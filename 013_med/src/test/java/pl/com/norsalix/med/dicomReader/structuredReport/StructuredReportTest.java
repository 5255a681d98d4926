/*
 * Builds structured reports from nested dump text and reads them through DicomTagReader into
 * StructuredReport. It checks the title and the HTML rendering, and that reports without a title
 * or with an unknown value type are refused.
 */
package pl.com.norsalix.med.dicomReader.structuredReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.activation.UnsupportedDataTypeException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.norsalix.med.Dcmtk;
import pl.com.norsalix.med.dicomReader.DicomTagReader;

public class StructuredReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A sequence of the given tag with each item wrapped in item and delimiter lines, closed by a
	 * sequence delimiter.
	 */
	static String seq(String tag, String... items) {
		StringBuilder sb = new StringBuilder("(" + tag + ") SQ\n");
		for (String i : items) {
			sb.append("(fffe,e000) na\n").append(i).append("(fffe,e00d) na\n");
		}
		return sb.append("(fffe,e0dd) na\n").toString();
	}

	/**
	 * A content item: value type (0040,A040), then a concept name sequence (0040,A043) with the
	 * code meaning when name is not null, then the rest.
	 */
	static String item(String type, String name, String rest) {
		return "(0040,a040) CS [" + type + "]\n" + (name == null ? "" : seq("0040,a043", "(0008,0104) LO [" + name + "]\n")) + rest;
	}

	/** Reads an SR as the SR viewer does. */
	StructuredReport report(String dump) throws Exception {
		// Each call writes a dump and an output file, so the file count gives every report in a
		// test its own name.
		File f = Dcmtk.dump2dcm(tmp.getRoot(), "sr" + tmp.getRoot().list().length, "(0008,0005) CS [ISO_IR 100]\n"
				+ "(0008,0016) UI [1.2.840.10008.5.1.4.1.1.88.33]\n(0010,0010) PN [Kowalski^Jan]\n" + dump, "-e");
		DicomTagReader r = new DicomTagReader(f.getPath());
		r.ReadAllTags();
		return new StructuredReport(r);
	}

	@Test
	public void rendersTitleAndNestedContainers() throws Exception {
		String num = item("NUM", "Diameter", seq("0040,a300", "(0040,a30a) DS [12]\n"
				+ seq("0040,08ea", "(0008,0100) SH [mm]\n")));
		// Headings follow depth: the root container's name is the h1 title, the next container
		// gets h2 and the one inside it h3.
		StructuredReport sr = report(item("CONTAINER", "Radiology Report", seq("0040,a730",
				item("CONTAINER", "Findings", seq("0040,a730", item("TEXT", "Finding", "(0040,a160) UT [a < b & c]\n"),
						item("CONTAINER", "Details", seq("0040,a730", num, item("CODE", "Site",
								seq("0040,a168", "(0008,0104) LO [Liver]\n")))))))));
		assertEquals("Radiology Report", sr.getTitleString());
		String html = sr.toHtml().replace("\n", "");
		assertTrue(html, html.startsWith("<html><body><h1>Radiology Report</h1>"));
		assertTrue(html, html.contains("<td>Kowalski Jan</td>"));
		// Text is HTML-escaped, a number is followed by its unit's code value (12 mm), and a code
		// item shows the code meaning from (0040,A168).
		assertTrue(html, html.contains("<h2>Findings</h2><ul><li><b>Finding</b>: a &lt; b &amp; c</li></ul>"
				+ "<h3>Details</h3><ul><li><b>Diameter</b>: 12 mm</li><li><b>Site</b>: Liver</li></ul>"));
	}

	@Test(expected = MissingSectionException.class)
	public void reportWithoutTitleIsRefused() throws Exception {
		report(item("CONTAINER", null, seq("0040,a730", item("TEXT", "Finding", "(0040,a160) UT [x]\n"))));
	}

	@Test(expected = UnsupportedDataTypeException.class)
	public void unknownValueTypeIsRefused() throws Exception {
		report(item("CONTAINER", "Report", seq("0040,a730", item("BLOB", "Finding", ""))));
	}
}

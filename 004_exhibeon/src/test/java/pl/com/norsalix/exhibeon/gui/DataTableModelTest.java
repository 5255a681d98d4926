/*
 * Sorts a one-column table whose first value looks like a number and checks that all values order
 * as text.
 */
package pl.com.norsalix.exhibeon.gui;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/** The sorting of the viewer's tables (tags, PACS, printers). */
public class DataTableModelTest {

	@Test
	public void textColumnWhoseFirstValueIsANumberSortsAsText() {
		DefaultTableModel values = new DefaultTableModel(new Object[][] { { "16" }, { "MONOCHROME2" }, { "0.5" } }, new Object[] { "value" });
		DataTableModel sorted = new DataTableModel(values);
		// The values "0.5", "16", "MONOCHROME2" come out in string order; the text value must not
		// break a numeric comparison picked from the first row.
		sorted.setSortOrder(0, DataTableModel.ASCENDING);
		assertEquals("0.5", sorted.getValueAt(0, 0));
		assertEquals("16", sorted.getValueAt(1, 0));
		assertEquals("MONOCHROME2", sorted.getValueAt(2, 0));
	}
}

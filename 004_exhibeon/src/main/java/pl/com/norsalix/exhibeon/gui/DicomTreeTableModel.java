/*
 * A tree-table model over a DICOM data set. The root is a DicomTreeNode wrapping the set, and
 * every node is cast to DicomTreeNode to reach its children and its data element. Five columns
 * show tag, VR, original and current value length, name and value. The column names and two
 * message texts are decoded once at class load, by decodeChars followed by decodeString.
 */
package pl.com.norsalix.exhibeon.gui;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.dicomReader.dicomData.DicomDataElement;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;

public class DicomTreeTableModel extends AbstractTreeModel implements
		ExtendedTreeModel {

	public static Logger logger;
	protected static String[] columnNames;
	protected static Class[] columnClasses;
	/**
	 * A static switch shared by all instances and read only by getChildCount.
	 */
	public static int childCountMode = 0;
	private static final String[] strings;

	static {
		strings = new String[] { decodeString(decodeChars("")),
				decodeString(decodeChars("")) };
		logger = Logger.getLogger(DicomTreeTableModel.class.getName());
		columnNames = new String[] { decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")) };
		// Indexed in parallel with columnNames: the first column's class is ExtendedTreeModel and
		// the other four are String.
		columnClasses = new Class[] { ExtendedTreeModel.class,
				String.class, String.class, String.class, String.class };
	}

	public DicomTreeTableModel(DicomDataSet dataset) {
		super(new DicomTreeNode(dataset));
	}

	@Override
	public int getColumnCount() {
		return DicomTreeTableModel.columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return DicomTreeTableModel.columnNames[column];
	}

	@Override
	public Class getColumnClass(int column) {
		return DicomTreeTableModel.columnClasses[column];
	}

	/**
	 * A node without a data element shows a single space in every column. A SecurityException from
	 * the element's accessors is logged with the column index and yields null, as does a column
	 * outside 0 to 4.
	 */
	@Override
	public Object getValueAt(Object node, int column) {
		DicomDataElement de = getElement(node);
		if (de == null) {
			return " ";
		}
		try {
			switch (column) {
			case 0:
				return de.getTagAsString();
			case 1:
				return de.getVrAsString();
			case 2:
				// Joins the original length, the second decoded text and the current length into
				// one string.
				return de.getOryginalValueLength() + strings[1] + de.getValueLength() + "";
			case 3:
				return de.getName();
			case 4:
				return de.getValueAsString();
			}
		} catch (SecurityException e) {
			DicomTreeTableModel.logger.error(strings[0]
					+ column);
		}
		return null;
	}

	@Override
	public Object getChild(Object node, int i) {
		// Indexes the node's child array directly, so an out-of-range i throws rather than
		// returning null.
		return getChildren(node)[i];
	}

	@Override
	public int getChildCount(Object node) {
		Object[] ch = getChildren(node);
		// Mode 0 counts a null child array as zero children; any other mode reads ch.length
		// directly.
		return DicomTreeTableModel.childCountMode == 0 ? (ch == null ? 0
				: ch.length) : ch.length;
	}

	private Object[] getChildren(Object node) {
		return ((DicomTreeNode) node).getChildren();
	}

	private DicomDataElement getElement(Object node) {
		return ((DicomTreeNode) node).getDataElement();
	}

	// Single-character strings get an extra XOR on their only character
	private static char[] decodeChars(String cf) {
		char[] cs = cf.toCharArray();
		if (cs.length == 1) {
			cs[0] = (char) (cs[0] ^ 0x4c);
		}
		return cs;
	}

	/**
	 * Rewrites the array in place, XORing each character with one of five keys chosen by index
	 * modulo 5, and interns the result.
	 */
	private static String decodeString(char[] cs) {
		for (int i = 0; i < cs.length; i += 1) {
			int key;
			switch (i % 5) {
			case 0:
				key = 64;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 4;
				break;
			case 3:
				key = 43;
				break;
			default:
				key = 76;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}

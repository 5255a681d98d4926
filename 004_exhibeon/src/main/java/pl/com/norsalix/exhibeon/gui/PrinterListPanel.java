package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.AppConfig;
import pl.com.norsalix.exhibeon.AppConfig2;
import pl.com.norsalix.exhibeon.PrinterProfile;
import pl.com.norsalix.exhibeon.TranslationLoader;

public class PrinterListPanel extends AbstractTab implements
		ListSelectionListener {
	public static Logger logger;

	JTable table;

	JPanel buttonPanel;

	JPanel mainPanel;

	DomFormPanel printerDetails;

	JButton addButton = null;
	JButton removeButton = null;
	JButton testButton = null;

	AeTableModel tableModel;

	boolean active = true;

	int selectedRow = -1;

	private static final String[] strings;

	static {

		strings = new String[8];

		strings[0] = "AKkl"; //$NON-NLS-1$//0

		strings[1] = "\u0004\u0015\u000b<\u001e\u0002\u0015\u0014}GA%\u001e\t\u0018\nv\u0004\t\u001b\u000e{\u0002\u000eK*\u001e\n\u000e\u0019+\u0001\u000eN*\u0003T\u0010\u0007=\r\u001eK\u0007+\u0010CO"; //$NON-NLS-1$//1

		strings[2] = "SuDhA"; //$NON-NLS-1$//2

		strings[3] = "\u0004\u000e\u001bC\u00178T[\u001d\u00170"; //$NON-NLS-1$//3

		strings[4] = "F7\u000e\u00103\u000b\""; //$NON-NLS-1$//4

		strings[5] = "D0\u0005\u000b.\u001a\u00192\u001b\u001e@"; //$NON-NLS-1$//5

		strings[6] = "&OP4<\u0016{@\u00104\u001e@"; //$NON-NLS-1$//6

		strings[7] = "\"T[#\u0005TL<\u001b[";//$NON-NLS-1$//7

		// XOR-decode the string table with a 5-character key
		for (int i = 0; i < strings.length; i++) {
			char[] chars = strings[i].toCharArray();

			for (int j = 0; j < chars.length; j++) {
				switch (j % 5) {
				case 0:
					chars[j] = (char) (chars[j] ^ 'h');
					break;
				case 1:
					chars[j] = (char) (chars[j] ^ 94);
					break;
				case 2:
					chars[j] = (char) (chars[j] ^ 'O');
					break;
				case 3:
					chars[j] = (char) (chars[j] ^ 'w');
					break;
				default:
					chars[j] = (char) (chars[j] ^ '+');
					break;
				}
			}
			strings[i] = new String(chars).intern();

		}

		logger = Logger.getLogger(PrinterListPanel.class.getName());

	}

	public PrinterListPanel() {

		// the table first: the dialog sizes and refreshes it even when the printer form (its DOM names hidden) is absent
		initTable();

		if (AbstractFormPanel.state == 0) {

			if (getMainPanel() == null) {

				return;
			}
			;

		}

		JScrollPane panel = new JScrollPane(table);

		setLayout(new BorderLayout());

		add(panel, strings[5].isEmpty() ? null : strings[5]);

		add(getMainPanel(), strings[4].isEmpty() ? null : strings[4]);

	}

	public void initTable() {
		loadPrinters();

		DataTableModel datamodel = new DataTableModel(tableModel);

		table = new StatusCellTable(this, datamodel);

		datamodel.setTableHeader(table.getTableHeader());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.getSelectionModel().addListSelectionListener(this);

		table.setPreferredScrollableViewportSize(new Dimension(600, 70));

		updateRowHeight();
	}

	public void updateRowHeight() {
		table.setRowHeight(table.getFontMetrics(table.getFont()).getHeight());
	}

	@SuppressWarnings("unchecked")
	protected void loadPrinters() {
		Vector rows = Config.sessionState.getPrinterProfiles();

		tableModel = new AeTableModel(rows, this);
		tableModel.columnNames.set(4,
				TranslationLoader.translate(strings[6]));

	}

	@Override
	public void saveConfig() {
		if (AbstractFormPanel.state == 0) {

			final TableCellEditor cellEditor2 = table.getCellEditor();

			if (cellEditor2 != null) {
				final TableCellEditor cellEditor = table.getCellEditor();
				cellEditor.stopCellEditing();

			}
		} else {
			final TableCellEditor cellEditor = table.getCellEditor();
			cellEditor.stopCellEditing();

		}

		List list = AppConfig2.getInstance().getPrinterList()
				.getPrinterConfig();
		list.clear();

		for (int i = 0; i < tableModel.rows.size(); i++) {
			PrinterProfile printer = (PrinterProfile) tableModel.rows.get(i);

			list.add(printer.toPrinterConfig());
			if (AbstractFormPanel.state != 0) {
				break;

			}
		}
	}

	public JPanel getButtonPanel() {
		if (AbstractFormPanel.state == 0) {

			if (buttonPanel == null) {
				buttonPanel = new JPanel(new GridBagLayout());

				int margin = 2;
				GridBagConstraints c;
				c = new GridBagConstraints();
				c.gridx = 0;
				c.gridy = 0;

				c.weightx = 1.0;
				c.weighty = 1.0;
				c.anchor = GridBagConstraints.SOUTHEAST;

				c.insets = new Insets(margin, margin, margin, margin);

				GridBagConstraints c2;
				c2 = new GridBagConstraints();
				c2.gridx = 1;
				c2.gridy = 0;

				c2.anchor = GridBagConstraints.SOUTHEAST;
				c2.insets = new Insets(margin, margin, margin, margin);

				GridBagConstraints c3 = new GridBagConstraints();
				c3.gridx = 2;
				c3.gridy = 0;

				c3.weighty = 1;
				c3.anchor = GridBagConstraints.SOUTHEAST;

				c3.insets = new Insets(margin, margin, margin, margin);

				buttonPanel.add(getAddButton(), c);
				buttonPanel.add(getRemoveButton(), c2);
				buttonPanel.add(getTestButton(), c3);

			}

		}

		return buttonPanel;
	}

	public JButton getAddButton() {
		if (AbstractFormPanel.state == 0) {

			if (addButton == null) {
				addButton = new JButton(TranslationLoader.translate(strings[7]));

				addButton.addActionListener(new AddRowActionListener(this));
			}

		}

		return addButton;
	}

	public void refreshRow(int row) {
		tableModel.fireTableRowsUpdated(row, row);

	}

	@Override
	public void refreshTable() {
		int selectedRow = table.getSelectedRow();
		tableModel.fireTableDataChanged();
		setModified(true);
		table.getSelectionModel()
				.addSelectionInterval(selectedRow, selectedRow);

	}

	@Override
	public void valueChanged(ListSelectionEvent event) {

		int newSelectedRow = table.getSelectedRow();
		int previousRow = newSelectedRow;

		if (AbstractFormPanel.state == 0) {

			if (newSelectedRow < 0) {
				return;
			}
			previousRow = selectedRow;

		}

		if (previousRow == newSelectedRow) {
			return;
		}

		selectedRow = newSelectedRow;

		printerDetails.setEntry(tableModel.getEntry(newSelectedRow));
		printerDetails.save();

	}

	public JButton getRemoveButton() {
		if (AbstractFormPanel.state == 0) {

			if (removeButton == null) {
				removeButton = new JButton(TranslationLoader
						.translate(strings[2]));

				removeButton.addActionListener(new SelectRowListener(this));
			}

		}

		return removeButton;
	}

	public JButton getTestButton() {
		if (AbstractFormPanel.state == 0) {

			if (testButton == null) {
				testButton = new JButton(TranslationLoader
						.translate(strings[3]));

				testButton.addActionListener(new RefreshActionListener(this));
			}

		}

		return testButton;
	}

	@Override
	public void commitEdits() {
		if (AbstractFormPanel.state == 0) {

			if (tableModel == null) {
				return;
			}
			;

		}

		tableModel.reload2();

	}

	@Override
	public boolean hasPendingChanges() {

		boolean modified = tableModel.isModified();
		return modified;
	}

	@Override
	public void setModified(boolean modified) {
		if (AbstractFormPanel.state == 0) {

			if (tableModel == null) {
				return;
			}
			;

			super.setModified(modified);

		}

		tableModel.setModified(modified);

	}

	public DomFormPanel getPrinterDetails() {
		if (AbstractFormPanel.state == 0) {

			if (printerDetails == null) {

				Element domElement = AppConfig.getInstance().getElement(strings[0]);

				if (AbstractFormPanel.state == 0) {

					if (domElement == null) {
						logger.warn(strings[1]);
						return null;

					}

					;

				}

				printerDetails = new DomFormPanel(domElement, this);

			}
		}

		return printerDetails;
	}

	public JPanel getMainPanel() {
		if (AbstractFormPanel.state == 0) {

			if (mainPanel == null) {
				mainPanel = new JPanel(new BorderLayout());

				DomFormPanel printerDetails = getPrinterDetails();

				if (AbstractFormPanel.state == 0) {

					if (printerDetails == null) {
						return null;
					}
					;

				}

				mainPanel.add(getPrinterDetails(), strings[5].isEmpty() ? null : strings[5]);
				mainPanel.add(getButtonPanel(), strings[4].isEmpty() ? null : strings[4]);

			}

		}

		return mainPanel;
	}

}

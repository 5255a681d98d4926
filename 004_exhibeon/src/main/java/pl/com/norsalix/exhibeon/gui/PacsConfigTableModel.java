package pl.com.norsalix.exhibeon.gui;

import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.configuration.jaxb.AccessModeType;
import pl.com.norsalix.exhibeon.configuration.jaxb.DicomServerConfig.SourceConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.PacsConfigType;
import pl.com.norsalix.med.epc.PacsConfigTypeValidated;

public class PacsConfigTableModel extends AbstractRowTableModel {
	public static Logger logger;

	private static final String[] strings;

	static {

		strings = new String[9];

		strings[0] = "vRuW"; //$NON-NLS-1$//0

		strings[1] = "\f \n&Xw%_]\u000e7+AO\"\b#';"; //$NON-NLS-1$//1

		strings[2] = "SuDhA"; //$NON-NLS-1$//2

		strings[3] = "\b\u0000,|2^`U6"; //$NON-NLS-1$//3

		strings[4] = "d\u0011\u000280<"; //$NON-NLS-1$//4

		strings[5] = "\u0007J$\u001bS.!?J\u0017W"; //$NON-NLS-1$//5

		strings[6] = "(L\u0013\u001e|\u0016^O\u0017\u001e_"; //$NON-NLS-1$//6

		strings[7] = "V|!\n\u0012e4Y"; //$NON-NLS-1$//7

		strings[8] = "\b\u0003 d7!"; //$NON-NLS-1$//8

		// XOR-decode the string table with a 5-character key
		for (int i = 0; i < strings.length; i++) {
			char[] chars = strings[i].toCharArray();

			for (int j = 0; j < chars.length; j++) {
				switch (j % 5) {
				case 0:
					chars[j] = (char) (chars[j] ^ 'S');
					break;
				case 1:
					chars[j] = (char) (chars[j] ^ 'u');
					break;
				case 2:
					chars[j] = (char) (chars[j] ^ 'D');
					break;
				case 3:
					chars[j] = (char) (chars[j] ^ '#');
					break;
				default:
					chars[j] = (char) (chars[j] ^ 'A');
					break;
				}
			}
			strings[i] = new String(chars).intern();

		}

		logger = Logger.getLogger(PacsConfigTableModel.class.getName());

	}

	public PacsConfigTableModel(SourceConfig sourceConfig,
			TableModelListener listener) {
		super(listener);

		rows = new Vector<PacsConfigTypeValidated>();

		loadConfig(sourceConfig);

		columnNames.add(TranslationLoader.translate(strings[6]));
		columnNames.add(strings[8]);
		columnNames.add(strings[7]);

		columnNames.add(strings[4]);
		columnNames.add(TranslationLoader.translate(strings[5]));

		columnNames.add(strings[3]);
	}

	protected void loadConfig(SourceConfig sourceConfig) {
		boolean flag = AbstractTab.flag;

		List<PacsConfigType> configList = sourceConfig
				.getPacsConfig();

		for (PacsConfigType patientSourceType : configList) {
			PacsConfigTypeValidated pt = new PacsConfigTypeValidated(
					patientSourceType);

			rows.add(pt);
			if (flag) {
				break;

			}

		}
	}

	public void reloadConfig(SourceConfig sourceConfig) {
		rows.clear();
		loadConfig(sourceConfig);
	}

	@Override
	protected void setRows(Vector aRows) {

	}

	@Override
	public void reload() {

		this.rows.add(new PacsConfigTypeValidated());

		this.modified = true;

		fireTableRowsInserted(this.rows.size() - 1, this.rows.size() - 1);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		boolean flag = AbstractTab.flag;

		PacsConfigTypeValidated pacs = (PacsConfigTypeValidated) rows
				.get(rowIndex);

		switch (columnIndex) {
		case 0:
			String sId = pacs.getId();
			if (flag!=true) {
				if (sId == null) {
					return new String("");
				}
				sId = pacs.getId();
			}
			return sId;

		case 2:
			String calledHost = pacs.getCalledHost();

			if (flag!=true) {
				if (calledHost == null) {
					return new String("");
				}
				calledHost = pacs.getCalledHost();
			}

			return calledHost;
		case 1:
			String calledAET = pacs.getCalledAET();
			if (flag!=true) {
				if (calledAET == null) {
					return new String("");
				}

				calledAET = pacs.getCalledAET();

			}
			return calledAET;

		case 3:
			return pacs.getCalledPort();
		case 4: {
			AccessModeType access = pacs.getAccessMode();

			return toBooleanValue(access);

		}
		case 5: {
			String tests = pacs.getTest();
			return tests;

		}

		default:
			return TranslationLoader.translate(strings[2]);
		}

	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {

		boolean flag = AbstractTab.flag;
		PacsConfigTypeValidated pacsConfig = (PacsConfigTypeValidated) rows
				.get(rowIndex);
		if (flag != true) {
			switch (columnIndex) {
			case 0:
				pacsConfig.setId((String) value);

				if (flag != true) {
					break;

				}
			case 1:
				pacsConfig.setCalledAET((String) value);
				if (flag != true) {
					break;

				}
			case 2:
				pacsConfig.setCalledHost((String) value);
				if (flag != true) {
					break;

				}
			case 3:
				try {
					boolean z = value instanceof String;

					if (flag != true) {

						if (z == true) {
							pacsConfig.setCalledPort(Integer
									.parseInt((String) value));
						}

						z = value instanceof Integer;

					}

					if (z == true) {
						pacsConfig.setCalledPort(((Integer) value)
								.intValue());
					}
					break;

				} catch (Exception ee) {
					logger.warn(strings[1]);

					if (flag != true) {
						break;

					}

				}
			case 4:

				try {

					String newMode = formatValue(value);

					AccessModeType mode = newMode.equalsIgnoreCase("") ? AccessModeType.ON
							: AccessModeType.OFF;

					pacsConfig.setAccessMode(mode);
					pacsConfig.setValid(false);
					if (flag != true) {
						break;

					}

				} catch (Exception ee) {
					logger.warn(strings[0]);

					if (flag != true) {
						break;

					}

				}
			case 5: {
				pacsConfig.setTest((String) value);
				break;

			}

			}

			this.modified = true;
			fireTableCellUpdated(rowIndex, columnIndex);

		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (!AbstractTab.flag) {

			if (columnIndex >= 5) {
				columnIndex = 0;
			} else {

				return true;
			}
			;

		}
		if ((columnIndex & 0x1) == 0) {
			return false;
		}
		return true;
	}

}

package pl.com.norsalix.exhibeon.gui.domComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.med.pacsData.DicomData;

class OtherStudiesMenuItemListener implements ActionListener {
	final DomPopupMenuRecursiveExt owner;
	private DicomData data;
	private CineGridPanel viewer;
	private static final String[] strings;

	// constant strings are kept XOR-encoded and decoded once at class load
	static {
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 65;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			strings[i] = new String(chars).intern();
		}
	}

	/**
	 * @param data
	 *            - dane dotyczace serii wynikowej
	 * @param viewer
	 *            - panel z seriami
	 */
	OtherStudiesMenuItemListener(DomPopupMenuRecursiveExt domPopupMenuRecursiveExt, DicomData data,
			CineGridPanel viewer) {
		this.owner = domPopupMenuRecursiveExt;
		if (data == null)
			throw new RuntimeException(strings[1]);
		if (viewer == null)
			throw new RuntimeException(strings[0]);

		this.data = data;
		this.viewer = viewer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!DomComponentManager.testMode) {
			owner.repaint();
			if (e == null)
				return;
		}
		if (!DomComponentManager.testMode) {
			if (data.equals(owner.selectedData))
				return;
		}
		if (data == null)
			return;
		if (!DomComponentManager.testMode) {
			if (viewer == null)
				return;

			owner.setSerie(data);
			owner.setSeriePanel(owner.seriePanel);
		}

		this.owner.runLoadSeriePlugin();
	}

	public DicomData getDicomData() {
		return data;
	}

}

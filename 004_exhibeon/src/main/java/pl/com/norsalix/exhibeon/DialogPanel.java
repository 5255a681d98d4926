package pl.com.norsalix.exhibeon;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import pl.com.norsalix.exhibeon.gui.DicomTreeTableModel;
import pl.com.norsalix.exhibeon.gui.EditorOwner;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.pacsData.Instance;

/**
 * The information dialog: the DICOM attributes of the image in the selected cell as a tree table (tag, VR,
 * length, name, value; sequences open to their items).
 */
public class DialogPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public DialogPanel(InfoDialogOpener owner) {
		super(new BorderLayout());
		ImagePanel2 view = Config.mainPanel == null ? null : Config.mainPanel.getPresets().getSelectedView();
		Instance instance = view == null ? null : view.getInstance();
		DicomTagReader tags = instance == null ? null : instance.getTagReader();
		if (tags == null) {
			add(new JLabel(TranslationLoader.translate("No image selected")), BorderLayout.CENTER);
			return;
		}
		EditorOwner table = new EditorOwner(new DicomTreeTableModel(tags.getDataSet()));
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(800, 600));
		add(scroll, BorderLayout.CENTER);
	}
}

package pl.com.norsalix.exhibeon.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/** Tree of the loaded sources: its patients, studies, series and frames. */
@SuppressWarnings("serial")
public class StudyTreePanel extends JPanel {
	private final JTree tree = new JTree(new PacsTreeNode());

	public StudyTreePanel() {
		super(new BorderLayout());
		tree.setRootVisible(false);
		tree.setCellRenderer(new ResourceTreeCellRenderer(tree));
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

}

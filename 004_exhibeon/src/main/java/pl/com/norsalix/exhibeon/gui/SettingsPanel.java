/*
 * Settings tab with five right-aligned labels in column 0 and matching input fields in column 1.
 * Each field is filled from the shared Credentials instance and written back to it by save. Typing
 * a character or pressing Enter in any field fires a property change named labelTexts[0], going
 * from false to true. A listener such as ConfigDialog2.propertyChange can use it to enable
 * confirmation. The constructor builds every field, which save relies on.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import pl.com.norsalix.exhibeon.Credentials;

public class SettingsPanel extends JPanel implements SavableTab, ActionListener,
		KeyListener {

	private static final long serialVersionUID = 1L;

	private JLabel unusedLabel = null;

	private JLabel titleLabel = null;

	private JLabel row1Label = null;

	private JLabel row2Label = null;

	private JLabel row3Label = null;

	private JLabel row4Label = null;

	private JTextField nameField = null;

	private JTextField hostField = null;

	private JTextField portField = null;

	private JTextField pathField = null;

	private JPasswordField passwordField = null;

	private Credentials settings = null;
	
	private JLabel blankLabel;

	private boolean changed = false;
	
	/**
	 * Index 0 is the property-change name. Indexes 1 to 5 are label captions, assigned out of
	 * order in initLayout: 1 is the title row, 5 row 1, 4 row 2, 2 row 3 and 3 row 4.
	 */
	private static final String[] labelTexts = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("") };

	// Decodes an obfuscated string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			// Same scheme as the other decode helpers in this package: XOR with one of five keys
			// picked by position modulo five, then intern.
			switch (n % 5) {
			case 0:
				key = 68;
				break;
			case 1:
				key = 84;
				break;
			case 2:
				key = 8;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 83;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	public Credentials getSettings() {
		// Fetched lazily, and reset right after the first fetch. The fields therefore show the
		// values that remain after reset, not any earlier edits.
		if (settings == null) {
			settings = Credentials.getInstance();
			settings.reset();
		}
		return settings;
	}

	public SettingsPanel() {
		this.initLayout();
	}

	private void initLayout() {
		GridBagConstraints grid4Constraints = new GridBagConstraints();
		grid4Constraints.weightx = 0.5;
		grid4Constraints.fill = GridBagConstraints.BOTH;
		grid4Constraints.gridy = 4;
		// The password row has half the weight and a 60-pixel right inset, so it is drawn narrower
		// than the rows above it.
		grid4Constraints.insets = new Insets(5, 5, 5, 60);
		grid4Constraints.anchor = GridBagConstraints.WEST;
		grid4Constraints.gridx = 1;
		GridBagConstraints grid3Constraints = new GridBagConstraints();
		grid3Constraints.weightx = 1.0D;
		grid3Constraints.fill = GridBagConstraints.BOTH;
		grid3Constraints.gridy = 3;
		grid3Constraints.insets = new Insets(5, 5, 5, 20);
		grid3Constraints.anchor = GridBagConstraints.WEST;
		grid3Constraints.gridx = 1;
		GridBagConstraints grid2Constraints = new GridBagConstraints();
		grid2Constraints.fill = GridBagConstraints.BOTH;
		grid2Constraints.weightx = 1.0D;
		grid2Constraints.gridy = 2;
		grid2Constraints.insets = new Insets(5, 5, 5, 20);
		grid2Constraints.anchor = GridBagConstraints.WEST;
		grid2Constraints.gridx = 1;
		GridBagConstraints grid1Constraints = new GridBagConstraints();
		grid1Constraints.weightx = 1.0D;
		grid1Constraints.fill = GridBagConstraints.BOTH;
		grid1Constraints.gridy = 1;
		grid1Constraints.insets = new Insets(5, 5, 5, 20);
		grid1Constraints.anchor = GridBagConstraints.WEST;
		grid1Constraints.gridx = 1;
		GridBagConstraints labels4Constraints = new GridBagConstraints();
		labels4Constraints.gridx = 0;
		labels4Constraints.insets = new Insets(5, 5, 5, 5);
		labels4Constraints.anchor = GridBagConstraints.EAST;
		labels4Constraints.gridy = 4;
		this.row4Label = new JLabel();
		this.row4Label.setText(labelTexts[3]);
		GridBagConstraints labels3Constraints = new GridBagConstraints();
		labels3Constraints.gridx = 0;
		labels3Constraints.insets = new Insets(5, 5, 5, 5);
		labels3Constraints.anchor = GridBagConstraints.EAST;
		labels3Constraints.gridy = 3;
		this.row3Label = new JLabel();
		this.row3Label.setText(labelTexts[2]);
		GridBagConstraints labels2Constraints = new GridBagConstraints();
		labels2Constraints.gridx = 0;
		labels2Constraints.insets = new Insets(5, 5, 5, 5);
		labels2Constraints.anchor = GridBagConstraints.EAST;
		labels2Constraints.gridy = 2;
		this.row2Label = new JLabel();
		this.row2Label.setText(labelTexts[4]);
		GridBagConstraints gbNNEEE = new GridBagConstraints();
		gbNNEEE.gridx = 0;
		gbNNEEE.insets = new Insets(5, 5, 5, 5);
		gbNNEEE.anchor = GridBagConstraints.EAST;
		gbNNEEE.gridy = 1;
		this.row1Label = new JLabel();
		this.row1Label.setText(labelTexts[5]);
		// Six rows in all: the title row 0, rows 1 to 4, and a blank filler in row 5.
		this.setSize(517, 258);
		GridBagLayout layout = new GridBagLayout();
		layout.columnWeights = new double[] { 0.0D, 0.0D };
		layout.rowWeights = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D };
		this.setLayout(layout);
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.insets = new Insets(20, 5, 5, 5);
		labelConstraints.anchor = GridBagConstraints.EAST;
		labelConstraints.gridy = 0;
		this.titleLabel = new JLabel();
		this.titleLabel.setText(labelTexts[1]);
		// Row 0 has a 20-pixel top inset on both label and field, which sets the form apart from
		// the tab's top edge.
		this.add(this.titleLabel, labelConstraints);
		GridBagConstraints constr2 = new GridBagConstraints();
		constr2.weightx = 1.0D;
		constr2.fill = GridBagConstraints.BOTH;
		constr2.gridy = 0;
		constr2.insets = new Insets(20, 5, 5, 20);
		constr2.anchor = GridBagConstraints.WEST;
		constr2.gridx = 1;
		this.add(this.getNameField(), constr2);
		this.add(this.row1Label, gbNNEEE);
		this.add(this.row2Label, labels2Constraints);
		this.add(this.row3Label, labels3Constraints);
		this.add(this.row4Label, labels4Constraints);
		this.add(this.getHostField(), grid1Constraints);
		this.add(this.getPortField(), grid2Constraints);
		this.add(this.getPathField(), grid3Constraints);
		this.add(this.getPasswordField(), grid4Constraints);
		// Weighty 1.0 on the filler in row 5 takes all the spare height, keeping the form rows
		// packed at the top.
		GridBagConstraints gbcFill = new GridBagConstraints();
		gbcFill.weighty = 1.0D;
		gbcFill.insets = new Insets(0, 0, 0, 5);
		gbcFill.gridx = 0;
		gbcFill.gridy = 5;
		this.add(this.getBlankLabel(), gbcFill);

	}

	private JTextField getNameField() {
		if (this.nameField == null) {
			this.nameField = new JTextField();
			this.nameField.setHorizontalAlignment(SwingConstants.LEFT);
			// The mapping between field and property is crossed: nameField shows path, hostField
			// domain, portField realm and pathField host. save uses the same mapping, so values go
			// back to the property they came from.
			this.nameField.setText(this.getSettings().getPath());
			this.nameField.setPreferredSize(new Dimension(400, 20));
			this.nameField.addActionListener(this);
			this.nameField.addKeyListener(this);
		}
		return this.nameField;
	}

	private JTextField getHostField() {
		if (this.hostField == null) {
			this.hostField = new JTextField();
			this.hostField.setHorizontalAlignment(SwingConstants.LEFT);
			this.hostField.setPreferredSize(new Dimension(400, 20));
			this.hostField.setText(this.getSettings().getDomain());
			this.hostField.addActionListener(this);
			this.hostField.addKeyListener(this);
		}
		return this.hostField;
	}

	private JTextField getPortField() {
		if (this.portField == null) {
			this.portField = new JTextField();
			this.portField.setHorizontalAlignment(SwingConstants.LEFT);
			this.portField.setPreferredSize(new Dimension(200, 20));
			this.portField.setText(this.getSettings().getRealm());
			this.portField.addActionListener(this);
			this.portField.addKeyListener(this);
		}
		return this.portField;
	}

	private JTextField getPathField() {
		if (this.pathField == null) {
			this.pathField = new JTextField();
			this.pathField.setHorizontalAlignment(SwingConstants.LEFT);
			this.pathField.setPreferredSize(new Dimension(200, 20));
			this.pathField.setText(this.getSettings().getHost());
			this.pathField.addActionListener(this);
			this.pathField.addKeyListener(this);
		}
		return this.pathField;
	}

	/**
	 * The password field is never filled from the settings. Saving without typing passes an empty
	 * char array to setToken.
	 */
	private JPasswordField getPasswordField() {
		if (this.passwordField == null) {
			this.passwordField = new JPasswordField();
			this.passwordField.setHorizontalAlignment(SwingConstants.LEFT);
			this.passwordField.setPreferredSize(new Dimension(200, 20));
			this.passwordField.addActionListener(this);
			this.passwordField.addKeyListener(this);
		}
		return this.passwordField;
	}



	@Override
	public void save() {
		
		// The fields are read directly, not through their getters. initLayout in the constructor
		// must therefore have created them, or this throws NullPointerException.
		this.getSettings().setPath(this.nameField.getText());
		this.getSettings().setRealm(this.portField.getText());
		this.getSettings().setDomain(this.hostField.getText());
		this.getSettings().setHost(this.pathField.getText());
		this.getSettings().setToken(this.passwordField.getPassword());
		this.getSettings().isEnabled();
	}

	/**
	 * This method initializes jLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getBlankLabel() {
		if (blankLabel == null) {
			blankLabel = new JLabel("");
		}
		return blankLabel;
	}

	public void actionPerformed(ActionEvent e) {
		// The old value differs from the new one, so Swing fires the event on every call, not just
		// the first.
		this.firePropertyChange(labelTexts[0],
				new Boolean(false),
				new Boolean(true));
	}

	/**
	 * Only keyTyped signals a change, so keys that produce no character, such as arrows, do not
	 * count as edits.
	 */
	public void keyPressed(KeyEvent e) {

	}

	public void keyReleased(KeyEvent e) {

	}

	public void keyTyped(KeyEvent e) {
		this.firePropertyChange(labelTexts[0], new Boolean(false),
				new Boolean(true));

	}

}

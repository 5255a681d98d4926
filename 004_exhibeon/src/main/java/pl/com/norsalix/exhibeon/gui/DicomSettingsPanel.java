/*
 * Settings tab for three DICOM values: the calling AE title and listening port from AppConfig2,
 * and the receive directory name from the machine configuration. The fields are created lazily by
 * their getters and filled by refresh. Pressing Enter or typing any key in them marks the tab
 * changed. apply reads the texts back, and storeSettings writes them to the same sources. The
 * labels come from labelStrings, some passed through TranslationLoader.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pl.com.norsalix.exhibeon.AppConfig2;
import pl.com.norsalix.exhibeon.MachineConfigHolder;
import pl.com.norsalix.exhibeon.TranslationLoader;

public class DicomSettingsPanel extends AbstractTab implements ActionListener,
                                                            KeyListener  {

    /**
     * Inner panel holding the grid; buildPanel creates it and the constructor adds it to this tab.
     */
    JPanel panel;
    /**
     * Last loaded or applied values; apply reads the fields, not these.
     */
    String callingAet;
    String port;
    String receiveDirName;
		/**
		 * Copy of the changed state kept alongside the one in AbstractTab; isChanged reads this
		 * copy.
		 */
		boolean changed = false;
		JTextField aetField = null;
		JFormattedTextField portField = null;
		JTextField dirField = null;

    /**
     * Filled once at class load. Entries 0 and 2 label the AET and port rows as they are, 1 and 3
     * are translated first, and 4 is the BorderLayout constraint for the inner panel.
     */
    private static final String[] labelStrings;

    static {
        // decode the obfuscated string constants
        String[] encoded = {"", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 92; break;
                    case 1: key = 80; break;
                    case 2: key = 13; break;
                    case 3: key = 89; break;
                    default: key = 42; break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        labelStrings = decoded;
    }

    public DicomSettingsPanel() {
        setLayout(new BorderLayout());
				buildPanel();
				// An empty entry 4 passes null, which BorderLayout treats as CENTER.
				add(panel, labelStrings[4].isEmpty() ? null : labelStrings[4]);
    }


  public void buildPanel() {
    panel = new JPanel();
    // Loads the current values first, which also creates the three fields through their getters
    // before they are placed in the grid.
    refresh();

    try {
        GridBagConstraints c1 = new GridBagConstraints();
        c1.anchor = GridBagConstraints.EAST;
        c1.gridy = 0;
				c1.gridx = 0;
        c1.insets = new Insets(2, 5, 0, 5);
        GridBagConstraints c2 = new GridBagConstraints();
        c2.anchor = GridBagConstraints.EAST;
        c2.gridy = 1;
				c2.gridx = 0;
        c2.insets = new Insets(2, 5, 0, 5);
        GridBagConstraints c3 = new GridBagConstraints();
        // Column 0 holds right-aligned labels for rows 0, 1 and 3; the directory label is anchored
        // to the top so it lines up with its field.
        c3.anchor = GridBagConstraints.NORTHEAST;
        c3.gridy = 3;
				c3.gridx = 0;
        c3.insets = new Insets(2, 5, 0, 5);

        GridBagConstraints c4 = new GridBagConstraints();
        c4.fill = GridBagConstraints.HORIZONTAL;
        c4.gridx = 1;
        c4.gridy = 0;
        c4.weightx = 1.0;
        c4.insets = new Insets(5, 5, 5, 50);
        GridBagConstraints c5 = new GridBagConstraints();
        c5.fill = GridBagConstraints.HORIZONTAL;
        c5.gridx = 1;
        c5.gridy = 1;
        c5.weightx = 1.0;
        c5.insets = new Insets(5, 5, 5, 50);
        GridBagConstraints c6 = new GridBagConstraints();
        c6.fill = GridBagConstraints.HORIZONTAL;
        c6.gridx = 1;
        c6.gridy = 3;
        c6.weightx = 1.0;
        // Only the directory row gets vertical weight, so extra height goes to that row and the
        // rows above stay packed at the top.
        c6.weighty = 1.0;
        c6.anchor = GridBagConstraints.NORTHWEST;
        c6.insets = new Insets(0, 5, 5, 50);
        // Row 2 holds only a translated note in column 1, between the port row and the directory
        // row.
        GridBagConstraints c7 = new GridBagConstraints();
        c7.gridx = 1;
        c7.gridy = 2;
        c7.anchor = GridBagConstraints.NORTHWEST;
        c7.insets = new Insets(10,5,3,50);

        JLabel l1 = new JLabel();
        l1.setText(labelStrings[0]);
        JLabel l2 = new JLabel();
        l2.setText(labelStrings[2]);
        JLabel l3 = new JLabel();
        l3.setText(TranslationLoader.translate(labelStrings[3]));
        JLabel l5 = new JLabel();
        l5.setText(TranslationLoader.translate(labelStrings[1]));

        panel.setLayout(new GridBagLayout());
        panel.add(l1, c1);
        panel.add(l2, c2);
        panel.add(l3, c3);
        panel.add(getAetField(), c4);
        panel.add(getPortField(), c5);
        panel.add(getDirField(), c6);
        panel.add(l5, c7);
    } catch (Throwable x) {}
  }

  @Override
  public void refresh() {
      loadSettings();
  }

  @Override
  public void reset() {}

  private void loadSettings() {
      callingAet = AppConfig2.getInstance().getCallingAET();
      port = String.valueOf(AppConfig2.getInstance().getLiseningPort());
      receiveDirName = MachineConfigHolder.getMachineConfig().getTempDirSettings().getDicomReceiveDirName();
			getAetField().setText(callingAet);
      getPortField().setText(""+port);
			getDirField().setText(receiveDirName);
  }

	public JTextField getAetField() {
			JTextField field = aetField;
			// When AbstractTab.initDisabled is set, no field is created and the stored one,
			// possibly null, is returned; the other two getters follow the same rule.
			if (!AbstractTab.initDisabled) {
				if (aetField == null) {
					aetField = new JTextField();
					aetField.addActionListener(this);
					aetField.addKeyListener(this);
					
				}
				field = aetField;
			}
			return field;
	}

	public JTextField getDirField() {
			JTextField field = dirField;
			if (!AbstractTab.initDisabled) {
				if (dirField == null ) {
						dirField = new JTextField();
						dirField.addActionListener(this);
						dirField.addKeyListener(this);
				}
				field = dirField;
			}
			
			return field;
	}

	//Field for inputting port numbers
  public JFormattedTextField getPortField() {
	  JFormattedTextField field = portField;
	  if (!AbstractTab.initDisabled) {
		  if (portField == null) {
			  NumberFormat numberformat;
			  // Integer format with grouping off, so a port such as 11112 is shown without a
			  // separator that Integer.parseInt in storeSettings would reject.
			  numberformat = NumberFormat.getIntegerInstance();
			  numberformat.setGroupingUsed(false);
			  portField = new JFormattedTextField(numberformat);
				portField.addActionListener(this);
				portField.addKeyListener(this);
			}
			field = portField;
	  }
		return field;
  }

	@Override
	public void actionPerformed(ActionEvent e) {
			setChanged(true);
	}

	@Override
	public void keyPressed(KeyEvent e) { ; }
	@Override
	public void keyReleased(KeyEvent e) { ; }
	@Override
	public void keyTyped(KeyEvent e) {
		// Any typed key, even one that leaves the text unchanged, marks the tab changed.
		setChanged(true);
	}

	@Override
	public boolean isChanged() { return changed; }

	@Override
	public void setChanged(boolean c) {
		// Updates AbstractTab's state as well as the local copy so that both agree.
		super.setChanged(c);
		changed = c;
	}

	@Override
	public void apply() {
		callingAet = getAetField().getText();
		port = getPortField().getText();
		receiveDirName = getDirField().getText();
		storeSettings(callingAet, port, receiveDirName);
	}

	public void storeSettings(String callingAet, String port, String receiveDirName){
			// Parsing happens before any write, so an empty or non-numeric port throws
			// NumberFormatException and leaves all three settings as they were; with "8080" the
			// port becomes 8080 and all three values are stored.
			int portInt = Integer.parseInt(port);
      AppConfig2.getInstance().setCallingAET(callingAet);
      AppConfig2.getInstance().setLiseningPort(portInt);
			MachineConfigHolder.getMachineConfig().getTempDirSettings().setDicomReceiveDirName(receiveDirName);
			
	}

    public void clear() {
        ;
    }


}

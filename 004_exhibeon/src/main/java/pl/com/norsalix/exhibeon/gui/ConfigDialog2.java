/*
 * Configuration dialog with a tab pane above an OK/Cancel button row. A property change named by
 * messages[8] turns on the confirm flag and the OK button. showConfirmDialog, reached through the
 * static showConfirmDialogFor, offers three choices only while that flag is set. The first choice
 * runs shutdown, which deactivates the active tabs, resets and saves the configuration, and clears
 * the flag. Every caption, title and property name comes from the messages table, which is decoded
 * once at class load.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.TaskRunner;
import pl.com.norsalix.exhibeon.Config;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.AppConfig2;
import pl.com.norsalix.exhibeon.MachineConfigHolder;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;

public class ConfigDialog2 extends JDialog implements ComponentListener,
		PropertyChangeListener {
	
	public static Logger log = Logger.getLogger(ConfigDialog2.class
			.getName());

	private javax.swing.JPanel contentPanel = null;

	private JTabbedPane tabbedPane = null;

	private JPanel buttonPanel = null;

	private boolean confirmEnabled = false;

	private CheckBoxPanel firstPanel = null;

	private EmptyTab infoPanel = null;

	private EmptyTab changeModel = null;

	private TaskRunner controller;
	
	JButton okButton = null;
	JButton cancelButton = null;
	
	/**
	 * Shared text table indexed by position: 0 and 1 are the Cancel and OK captions, 2 to 4 the
	 * confirm options, 5 the toString text, 6 and 7 the shutdown log texts, 8 the watched property
	 * name, 9 and 10 the layout positions, and 11 the title.
	 */
	private static final String[] messages = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("") };
	
	/**
	 * initialize must run before the listener is added, so the content pane and controller exist
	 * before any component event arrives.
	 */
	public ConfigDialog2(Frame owner) {
		super(owner);
		initialize();
		addComponentListener(this);
	}

	public ConfigDialog2() {
		super();
		initialize();
		addComponentListener(this);
	}

	// Decodes an obfuscated string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			// The key depends only on the position modulo five, so positions 0, 5, 10 and so on
			// share one key.
			switch (n % 5) {
			case 0:
				key = 111;
				break;
			case 1:
				key = 51;
				break;
			case 2:
				key = 33;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 88;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}


	public JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			try {
				tabbedPane = new JTabbedPane();
			} catch (java.lang.Throwable e) {
			}
		}
		return tabbedPane;
	}

	public TaskRunner getController() {
		return controller;
	}

	public void setEnabled(boolean enabled) {
		AppUtilities.setEnabledRecursive(this, enabled);
	}

	public String toString() {
		return messages[5];
	}

	public EmptyTab getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = new EmptyTab();
		}
		return infoPanel;
	}

	private EmptyTab getChangeModel() {
		if (changeModel == null) {
			changeModel = new EmptyTab();
			changeModel.addPropertyChangeListener(this);
		}
		return changeModel;
	}

	private void initialize() {
		this.setSize(550, 400);
		this.setTitle(messages[11]);
		Config.centerWindow(this);
		this.setContentPane(getContentPanel());
		// The TaskRunner gets this dialog as its owner. It is created last, after the content pane
		// is in place.
		controller = new TaskRunner(this, null);

	}
	

	private javax.swing.JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new javax.swing.JPanel();
			contentPanel.setLayout(new java.awt.BorderLayout());
			// Each string is used as a BorderLayout position. An empty entry becomes a null
			// constraint, which BorderLayout places in its centre.
			contentPanel.add(getTabbedPane(), messages[9].isEmpty() ? null : messages[9]);
			contentPanel.add(getButtonPanel(), messages[10].isEmpty() ? null : messages[10]);
		}
		return contentPanel;
	}

	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			// The OK button sits in column 0 with weightx 1.0 and anchor SOUTHEAST. It takes all
			// the spare width and pushes itself and the Cancel button in column 1 to the right.
			GridBagConstraints gridbagConstraints = new GridBagConstraints();
			gridbagConstraints.gridx = 0;
			gridbagConstraints.gridy = 0;
			gridbagConstraints.weightx = 1.0;
			gridbagConstraints.weighty = 1.0;
			gridbagConstraints.anchor = GridBagConstraints.SOUTHEAST;
			gridbagConstraints.insets = new Insets(5, 2, 5, 2);
			GridBagConstraints gridbagConstraints2 = new GridBagConstraints();
			gridbagConstraints2.gridx = 1;
			gridbagConstraints2.gridy = 0;
			gridbagConstraints2.anchor = GridBagConstraints.SOUTHEAST;
			gridbagConstraints2.insets = new Insets(5, 2, 5, 2);
			buttonPanel.add(getOkButton(), gridbagConstraints );
			buttonPanel.add(getCancelButton(), gridbagConstraints2);
		}
		return buttonPanel;
	}

	protected JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(messages[1]);
			// okButton is already assigned here, so this call returns the same button instead of
			// recursing. The button starts disabled until setConfirmEnabled or propertyChange
			// turns it on.
			getOkButton().setEnabled(false);
			okButton.setPreferredSize(new Dimension(80, 26));
			okButton.addActionListener(new ActionForwarder(
					this));
		}
		return okButton;
	}

	protected JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(messages[0]);
			cancelButton.setPreferredSize(new Dimension(80, 26));
			cancelButton.addActionListener(new CloseDialogListener(this));
		}
		return cancelButton;
	}

	private void showConfirmDialog(String str, String str2)
			throws HeadlessException {

		// With nothing changed, the dialog stays open and no question is shown.
		if (!confirmEnabled)
			return;

		Object[] options = { messages[3],
				messages[2], messages[4] };
				
		// The index is the position in options, and the third option is the default. For example,
		// choosing the first option returns 0, so shutdown runs and the dialog is hidden. Choosing
		// the second returns 1, which hides the dialog without saving. Closing the prompt returns
		// -1 (CLOSED_OPTION), which also hides without saving. Only 2 keeps the dialog open.
		int n = JOptionPane.showOptionDialog(this, str, str2,
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
		if (n == 2)
			return;
		if (n == 0)
			shutdown();

		setVisible(false);
	}

	private void shutdown() {
		// Every tab must be an AbstractTab, or the cast throws ClassCastException before any
		// saving happens. Only active tabs get onHide and are marked inactive.
		for (int i = 0; i < getTabbedPane().getTabCount(); i++) {
			AbstractTab tab = (AbstractTab) getTabbedPane().getComponentAt(i);
			if (tab.isActive()) {
				tab.onHide();
				tab.setActive(false);
			}
		}
		try {
			// The steps run in order and stop at the first exception. That exception is logged as
			// a warning and not rethrown, so any later step, such as clearing the confirm flag, is
			// skipped. Tabs stay deactivated either way.
			AppConfig2.reset();
			MachineConfigHolder.saveMachineConfig();
			setConfirmEnabled(false);
			getOkButton().setEnabled(false);
			Config.reset();

			AppUtilities.errorLogger.info(messages[7]);
		} catch (Exception e) {
			AppUtilities.errorLogger.warn(messages[6]
					+ e.getMessage());
		}
	}

	public void componentHidden(ComponentEvent arg0) {
		
	}

	public void componentMoved(ComponentEvent arg0) {

	}

	public void componentResized(ComponentEvent arg0) {

	}

	public void componentShown(ComponentEvent arg0) {

	
	}




	public void propertyChange(PropertyChangeEvent arg0) {
		// Events with any other property name are ignored. The name must not be null, or equals is
		// called on null.
		if (!arg0.getPropertyName().equals(messages[8]))
			return;
		// This already enables the OK button through setConfirmEnabled, before the new value is
		// checked. The new value must be a Boolean, or the cast throws.
		setConfirmEnabled(true);
		if (!((Boolean) arg0.getNewValue()).booleanValue())
			return;
		getOkButton().setEnabled(true);

	}


	public void setVisible(boolean arg0) {
		super.setVisible(arg0);
	}

	/**
	 * Keeps the OK button's enabled state equal to the flag, so clearing the flag also disables
	 * OK.
	 */
	public void setConfirmEnabled(boolean confirmEnabled) {
		this.confirmEnabled = confirmEnabled;
		getOkButton().setEnabled(confirmEnabled);
	}

	/**
	 * Static entry point for other classes in this package, because showConfirmDialog is private.
	 */
	static void showConfirmDialogFor(ConfigDialog2 configDialog2, String str2, String str) 
	throws HeadlessException
	{
		configDialog2.showConfirmDialog(str2, str);
	}
}

/*
 * Builds a settings dialog from a tabbed pane and an OK/Cancel row. Each tab panel is created
 * lazily by its getter, which also registers the dialog for the panel's property changes; a change
 * event with the expected name marks the dialog as having unsaved edits and enables OK.
 * showConfirm, reached through confirmFor, asks whether to save, and saving has each SavableTab
 * store its state before the application and machine configuration are persisted and Config is
 * reset. Every time the dialog is shown, the tabs are refreshed and their change flags are
 * cleared.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.TaskRunner;
import pl.com.norsalix.exhibeon.Config;
import java.awt.BorderLayout;
import java.awt.Component;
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

import pl.com.norsalix.exhibeon.AppConfig;
import pl.com.norsalix.exhibeon.AppConfig2;
import pl.com.norsalix.exhibeon.MachineConfigHolder;
import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.GuiUtils;

public class ConfigDialog extends JDialog implements ComponentListener, PropertyChangeListener {

	private JPanel mainPanel = null;
	private JTabbedPane tabbedPane = null;
	private JPanel buttonPanel = null;
	private boolean okEnabled = false;
	private static final String[] strings;
	private EmptyTab extraTab = null;
	private PacsConfigPanel firstTab = null;
	private PrinterListPanel thirdTab = null;
	private DicomSettingsPanel secondTab = null;
	private SettingsPanel lastTab = null;
	/**
	 * Created in initialize with this dialog as its first argument.
	 */
	private TaskRunner controller;
	JButton okButton = null;
	JButton cancelButton = null;
	public static Logger logger;
	
	public ConfigDialog() {
		super();
		initialize();
		addComponentListener(this);
	}
	
	public ConfigDialog(Frame owner) {
		super(owner);
		initialize();
		addComponentListener(this);
	}

	public JTabbedPane getTabbedPane() {
		// Builds the pane once. The third tab appears only when the application config has an
		// extra config, and the last tab's title is used untranslated. A Throwable while adding
		// tabs leaves the pane holding only the tabs added before it.
		if (!AbstractTab.debugMode && tabbedPane == null) {
			try {
				tabbedPane = new JTabbedPane();
				addTab(tabbedPane, TranslationLoader.translate(strings[14]), getFirstTab());
				addTab(tabbedPane, TranslationLoader.translate(strings[16]), getSecondTab());
				if (AbstractTab.debugMode)
					return tabbedPane; 
				if (AppConfig.getInstance().getExtraConfig() != null) {
					addTab(tabbedPane, TranslationLoader.translate(strings[17]), getThirdTab());
				}
				tabbedPane.addTab(strings[15], getLastTab());
			} catch (Throwable e) {
				// errors while building the tabs are ignored
			}
		}
		return tabbedPane;
	}
	
	/**
	 * Null panels are skipped, so a getter that returns null leaves out its tab instead of
	 * failing.
	 */
	private void addTab(JTabbedPane pane, String title, AbstractTab component) {
		if (component == null) {
			return;
		}
		pane.addTab(title,null,component,null);
	}
	
	public TaskRunner getController() {
		return controller;
	}
	
	public void setEnabled(boolean state) {
		AppUtilities.setEnabledRecursive(this, state);
	}

	public String toString() {
		return strings[1];
	}

	private EmptyTab getExtraTab() {
		if (!AbstractTab.debugMode && extraTab == null) {
			extraTab = new EmptyTab();
			extraTab.addPropertyChangeListener(this);
		}
		return extraTab;
	}

	public SettingsPanel getLastTab() {
		// Like the other tab getters, this builds the panel on first use and subscribes the
		// dialog, so the panel's edits reach propertyChange.
		if (!AbstractTab.debugMode && lastTab == null) {
			lastTab = new SettingsPanel();
			lastTab.addPropertyChangeListener(this);
		}
		return lastTab;
	}

	public PacsConfigPanel getFirstTab() {
		if (!AbstractTab.debugMode && firstTab == null) {
			firstTab = new PacsConfigPanel();
			firstTab.addPropertyChangeListener(this);
		}
		return firstTab;
	}
	
	public PrinterListPanel getThirdTab() {
		if (!AbstractTab.debugMode && thirdTab == null) {
			thirdTab = new PrinterListPanel();
			thirdTab.addPropertyChangeListener(this);
		}
		return thirdTab;
	}
	
	public DicomSettingsPanel getSecondTab() {
		if (!AbstractTab.debugMode && secondTab == null) {
			secondTab = new DicomSettingsPanel();
			secondTab.addPropertyChangeListener(this);
		}
		return secondTab;
	}
	
	private void initialize() {
		// The main panel, which builds the tabs and buttons, must exist before updateLayout runs,
		// because updateLayout sizes nothing while mainPanel is null.
		setTitle(TranslationLoader.translate(strings[0]));
		JPanel panel = getMainPanel();
		GuiUtils.centerWindow(this);
		setContentPane(panel);
		controller = new TaskRunner(this, null);
		updateLayout();
	}

	private JPanel getMainPanel() {
		if (!AbstractTab.debugMode && mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			// An empty table entry is passed as a null constraint.
			mainPanel.add(getTabbedPane(), strings[6].isEmpty() ? null : strings[6]);
			mainPanel.add(getButtonPanel(), strings[7].isEmpty() ? null : strings[7]);
		}
		
		return mainPanel;
	}

	private JPanel getButtonPanel() {
		if (!AbstractTab.debugMode && buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			
			// OK sits in column 0 with weight 1.0, taking the spare space and anchored south-east,
			// so both buttons line up at the bottom right with Cancel in column 1.
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.anchor = GridBagConstraints.SOUTHEAST;
			c.insets = new Insets(5, 2, 5, 2);
			
			GridBagConstraints c1 = new GridBagConstraints();
			c1.gridx = 1;
			c1.gridy = 0;
			c1.anchor = GridBagConstraints.SOUTHEAST;
			c1.insets = new Insets(5, 2, 5, 2);
			
			buttonPanel.add(getOkButton(), c);
			buttonPanel.add(getCancelButton(), c1);
		}
		return buttonPanel;
	}
	
	protected JButton getOkButton() {
		if (!AbstractTab.debugMode && okButton == null) {
			okButton = new JButton(TranslationLoader.translate(strings[8]));
			// The field is already set, so this call returns the new button. OK stays disabled
			// until a tab reports a change.
			getOkButton().setEnabled(false);
			okButton.addActionListener(new OkButtonListener(this));
		}
		
		return okButton;
	}
	
	protected JButton getCancelButton() {
		if (!AbstractTab.debugMode && cancelButton == null) {
			cancelButton = new JButton(TranslationLoader.translate(strings[2]));
			cancelButton.addActionListener(new DialogCloseListener(this));
		}
		return cancelButton;
	}

	private void showConfirm(String info, String titleText) throws HeadlessException {
		// Does nothing unless edits are pending. The first option (index 0) saves and closes.
		// Index 1, or closing the pane, which returns -1, closes without saving. Index 2, the
		// default option, keeps the dialog open.
		if (AbstractTab.debugMode || okEnabled ) {
			Object[] options = new Object[AbstractTab.debugMode ? 3 : okEnabled ? 3 : 1];
			options[0] = strings[9] + TranslationLoader.translate(strings[12]) + strings[9];
			options[1] = strings[9] + TranslationLoader.translate(strings[10]) + strings[9];
			options[2] = strings[11] + TranslationLoader.translate(strings[2]) + strings[13];
			int result = JOptionPane.showOptionDialog(this, info, titleText, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
			if (AbstractTab.debugMode || result != 2) {
				if (AbstractTab.debugMode || result == 0) {
					saveChanges();
				}
				setVisible(false);
			} 
		}	
	}
	
	private void saveChanges() {
	   // Tabs save in tab order outside the try, so an exception from a tab's save escapes before
	   // anything is persisted. A failed persist is logged as a warning, and OK stays enabled so
	   // the user can retry.
	   for(int i=0; !AbstractTab.debugMode && i <getTabbedPane().getTabCount(); i++) {
	      Component c = getTabbedPane().getComponentAt(i);
	      if (c instanceof SavableTab ) {
	          c = getTabbedPane().getComponentAt(i);
	          ((SavableTab)c).save();
	      }

	   }
	   try {
	      AppConfig2.saveAppConfig();
	      MachineConfigHolder.saveMachineConfig();
	      setOkEnabled(false);
	      getOkButton().setEnabled(false);
	      Config.reset();
	      AppUtilities.LOG.info(strings[4]);
	   } catch (Exception e) {
	      AppUtilities.LOG.warn(strings[5] + e.getMessage());
	   }
	}

	public void componentHidden(ComponentEvent arg0) {
	}

	public void componentMoved(ComponentEvent arg0) {
	}

	public void componentResized(ComponentEvent arg0) {
	}

	/**
	 * The third tab is refreshed even when it was not added to the pane, which builds it on first
	 * display.
	 */
	public void componentShown(ComponentEvent arg0) {
		this.getFirstTab().onRefresh();
		this.getFirstTab().setEditable(false);
		this.getThirdTab().onRefresh();
		this.getThirdTab().setModified(false);
		this.getSecondTab().onRefresh();
		this.getSecondTab().setChanged(false);
	}

	public void propertyChange(PropertyChangeEvent event) {
	   // The event's new value must be a Boolean. OK is enabled by setOkEnabled for any event with
	   // this name, whatever that value is.
	   if (AbstractTab.debugMode || event.getPropertyName().equals(strings[3])) {
	      setOkEnabled(true);
	      if (((Boolean) event.getNewValue()).booleanValue()) {
	         getOkButton().setEnabled(true); 
	      }
      }
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
	}
	
	public void setOkEnabled(boolean state) {
		okEnabled = state;
		getOkButton().setEnabled(state);
	}

	// sizes the dialog to fit the tabs and the button row
	public void updateLayout() {
	   // Width is the wider of tabs and buttons plus 25, height their sum plus 100; e.g. tabs
	   // 400x300 and buttons 150x35 give 425x435.
	   if (AbstractTab.debugMode || mainPanel != null) {
	      getThirdTab().updateRowHeight();
	      getFirstTab().updateRowHeight();
	      mainPanel.setPreferredSize(new Dimension(Math.max(getTabbedPane().getPreferredSize().width, getButtonPanel()
	            .getPreferredSize().width) + 25, getTabbedPane().getPreferredSize().height
	            + getButtonPanel().getPreferredSize().height + 100));
	      setSize(getMainPanel().getPreferredSize());
	   }
	}

	/**
	 * Gives other classes in the package access to the private showConfirm.
	 */
	static void confirmFor(ConfigDialog dialog, String info, String titleText) throws HeadlessException {
		dialog.showConfirm(info, titleText);
	}

	// decodes the XOR-obfuscated string table
	static {
		String[] encrypted = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decrypted = new String[encrypted.length];
		for (int index = 0; index < encrypted.length; index++) {
			char[] chars = encrypted[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 111;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decrypted[index] = new String(chars).intern();
		}
		strings = decrypted;
		logger = Logger.getLogger(ConfigDialog.class.getName());
	}
}

/*
 * Wraps one JFileChooser as a save dialog for exporting, with an accessory panel holding scope
 * radio buttons, a size combo and window-mode radio buttons. The dialog listens to its own
 * chooser, and each switch to a Database filter runs updateForFilter. That call enables the size
 * choice only for SIZED_FORMAT and switches the chooser between picking files (SINGLE_FILE_FORMAT)
 * and picking directories (all others). After showDialog returns approval, callers read the path,
 * filter, scope, mode and size through the getters. getInstance caches one shared instance, and
 * each approval records its directory so the next construction starts there.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.TaskRunner;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.ExportWindowMode;
import pl.com.norsalix.exhibeon.DisplayContext;
import pl.com.norsalix.exhibeon.ExportOptions;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.Database;

public class FileChooserDialog implements PropertyChangeListener {

    private static Logger log = Logger.getLogger(FileChooserDialog.class.getName());

    /**
     * The one chooser behind every showDialog call; its filter, directory and accessory persist
     * between calls.
     */
    private JFileChooser fileChooser = new JFileChooser();
    private TaskRunner thread;
    private static final String defaultPath = decode("");
    private JPanel mainPanel, scopePanel, modePanel, sizePanel;
    private Border border = new LineBorder(new Color(3));
    /**
     * Cache for getInstance, built on the first request and never replaced, so later sizes arrays
     * are ignored.
     */
    private static FileChooserDialog instance;
    private ButtonGroup scopeGroup;
    private JComboBox itemCombo;
    private ButtonGroup modeGroup;
    /**
     * Mirrors the chooser's selection mode so updateForFilter can skip redundant resets; it starts
     * at 0, the value of JFileChooser.FILES_ONLY.
     */
    private int fileSelectionMode;
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };

    /**
     * Reverses the XOR scrambling of the class's string constants.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Standalone preview: it applies the system look and feel, logging and carrying on if that
     * fails. It then shows a fresh, uncached instance with three sample sizes and no parent
     * window.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            log.error(strings[6] + ex.toString() + "");
        }
        new FileChooserDialog(new String[]{strings[9], strings[7], strings[8]}).showDialog(null);

    }

    public static FileChooserDialog getInstance(String sizes[]) {
        if (instance == null) {
            instance = new FileChooserDialog(sizes);
        }
        return instance;
    }

    /**
     * Creates the chooser with its accessory panel.
     * The string array holds the size options offered in that panel.
     *
     * @param sizes the size options
     */
    protected FileChooserDialog(String sizes[]) {
        configure(sizes);
    }

    public int showDialog(Component parent) {
        int rv = fileChooser.showSaveDialog(parent);
        // 0 is JFileChooser.APPROVE_OPTION. Only an approved choice records the path as the last
        // directory, and a failure while saving it is logged without changing the returned value.
        if (rv == 0) {
            try {
                AppUtilities.saveLastFileDirectory(new File(getSelectedPath()));
            } catch (Exception ex) {
                log.warn(ex.toString());
            }
        }
        return rv;
    }

    public JFileChooser getFileChooser() {
        return fileChooser;
    }

    private void configure(String sizes[]) {
        // Starts in the directory saved by the last approved showDialog.
        fileChooser.setCurrentDirectory(AppUtilities.getLastFileDirectory());
        fileChooser.addPropertyChangeListener(this);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setAcceptAllFileFilterUsed(false);
        // The accessory is built before any filter is added, so sizePanel and modePanel already
        // exist when a filter change reaches updateForFilter.
        fileChooser.setAccessory(createAccessory(sizes));
        fileChooser.addChoosableFileFilter(Database.SINGLE_FILE_FORMAT);
        fileChooser.addChoosableFileFilter(Database.SIZED_FORMAT);
        fileChooser.addChoosableFileFilter(Database.THIRD_FORMAT);
        fileChooser.addChoosableFileFilter(Database.FOURTH_FORMAT);
        fileChooser.addChoosableFileFilter(Database.FIFTH_FORMAT);
        fileChooser.addChoosableFileFilter(Database.SIXTH_FORMAT);
        fileChooser.addChoosableFileFilter(Database.SEVENTH_FORMAT);

    }

    /**
     * Stacks the scope, size and mode panels in one column. The closing updateForFilter call sets
     * their enabled state for whatever filter the chooser holds at this point.
     */
    private JPanel createAccessory(String sizes[]) {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(15, 15, 15, 5);
            c.fill = GridBagConstraints.CENTER;
            c.gridx = 0;
            c.gridy = 0;
            mainPanel.add(createScopePanel(), c);
            c.gridx = 0;
            c.gridy = 1;
            mainPanel.add(createSizePanel(sizes), c);
            c.gridx = 0;
            c.gridy = 2;
            mainPanel.add(createModePanel(), c);
            updateForFilter(getSelectedFilter());
        }
        return mainPanel;
    }

    private JPanel createScopePanel() {
        if (scopePanel == null) {
            scopePanel = new JPanel();
            scopePanel.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            scopeGroup = new ButtonGroup();
            c.gridy = 1;
            // Each button's action command is its enum constant's name, which getScope turns back
            // into a DisplayContext.
            addRadioButton(strings[11], DisplayContext.WHOLE_STUDY, scopePanel, scopeGroup, c);
            c.gridy = 2;
            JRadioButton r = addRadioButton(strings[10], DisplayContext.LOADED_IMAGES, scopePanel, scopeGroup, c);
            c.gridy = 3;
            addRadioButton(strings[12], DisplayContext.SELECTED_IMAGES, scopePanel, scopeGroup, c);

            // LOADED_IMAGES starts selected, so getScope has a selection to read before the user
            // clicks anything.
            scopeGroup.setSelected(r.getModel(), true);
        }
        return scopePanel;
    }

    private JPanel createSizePanel(String sizes[]) {
        if (sizePanel == null) {
            sizePanel = new JPanel();
            sizePanel.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.CENTER;
            c.gridx = 0;
            c.gridy = 0;
            sizePanel.add(new JLabel(strings[0]), c);
            itemCombo = new JComboBox(new DefaultComboBoxModel());
            // The default ExportOptions is always the first entry, even when sizes is null or
            // every size fails to parse.
            itemCombo.addItem(ExportOptions.getDefault());
            addItems(sizes, itemCombo);
            c.gridx = 0;
            c.gridy = 1;
            c.insets = new Insets(5, 0, 0, 0);
            sizePanel.add(itemCombo, c);
        }
        return sizePanel;
    }

    /**
     * Adds one ExportOptions per size string and logs and skips any string whose constructor
     * throws. Three sizes with one bad entry yield the default plus two options.
     */
    private static void addItems(String[] sizes, JComboBox itemCombo2) {
        if (sizes == null) {
            return;
        }
        for (int i = 0; i < sizes.length; i++) {
            try {
                itemCombo2.addItem(new ExportOptions(sizes[i]));
            } catch (Exception ex) {
                log.warn(strings[5] + sizes[i]);
            }
        }
    }

    private JPanel createModePanel() {
        if (modePanel == null) {
            modePanel = new JPanel();
            modePanel.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            modeGroup = new ButtonGroup();
            c.gridy = 1;
            // DEFUALT starts selected, so getMode has a value before the user picks one.
            JRadioButton r = addRadioButton(strings[1], ExportWindowMode.DEFUALT, modePanel, modeGroup, c);
            c.gridy = 2;
            addRadioButton(strings[2], ExportWindowMode.AUTO, modePanel, modeGroup, c);
            c.gridy = 3;
            addRadioButton(strings[3], ExportWindowMode.CUSTOM, modePanel, modeGroup, c);
            modeGroup.setSelected(r.getModel(), true);
            // The label goes at gridy 0, above the buttons in rows 1 to 3, even though it is added
            // last.
            c.gridy = 0;
            modePanel.add(new JLabel(strings[4]), c);
        }
        return modePanel;
    }


    /**
     * Shared by both radio groups. getMode and getScope pass the stored enum name to valueOf, so
     * button and constant stay tied together.
     */
    private static JRadioButton addRadioButton(String string, Enum e, JPanel panel, ButtonGroup group, GridBagConstraints c) {
        JRadioButton rb = new JRadioButton(string);
        rb.setActionCommand(e.name());
        panel.add(rb, c);
        group.add(rb);
        return rb;
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // The chooser reports many properties; only events whose new value is a Database filter,
        // such as a filter switch, update the panels.
        if (!(evt.getNewValue() instanceof Database)) {
            return;
        }
        Database newFilter = (Database) evt.getNewValue();
        updateForFilter(newFilter);
    }

    private void updateForFilter(Database filter) {
        // Sizes apply only to SIZED_FORMAT, where the mode choice is disabled; any other filter,
        // including null, enables modes and disables sizes.
        boolean b = filter == Database.SIZED_FORMAT;
        AppUtilities.setEnabledRecursive(sizePanel, b);
        AppUtilities.setEnabledRecursive(modePanel, !b);
        int oldMode = fileSelectionMode;
        // Moving from SINGLE_FILE_FORMAT to SIZED_FORMAT, for example, changes FILES_ONLY to
        // DIRECTORIES_ONLY and refreshes the chooser.
        if (filter != Database.SINGLE_FILE_FORMAT) {
            fileSelectionMode = JFileChooser.DIRECTORIES_ONLY;
        } else {
            fileSelectionMode = JFileChooser.FILES_ONLY;
        }
        // An unchanged mode skips the reset and UI refresh; a first call with SINGLE_FILE_FORMAT
        // computes FILES_ONLY, equal to the initial 0, and returns here.
        if (fileSelectionMode == oldMode) {
            return;
        }
        fileChooser.setFileSelectionMode(fileSelectionMode);
        fileChooser.updateUI();
    }

    public int getFileSelectionMode() {
        return fileSelectionMode;
    }

    public String getSelectedPath() {
        // Requires a selected file, as after an approved showDialog.
        return fileChooser.getSelectedFile().getAbsolutePath() + "";
    }

    public String getFilterDescription() {
        return ((Database) fileChooser.getFileFilter()).getFormatName();
    }

    /**
     * If the current filter cannot be cast to Database, logs the error and falls back to
     * SIZED_FORMAT.
     */
    public Database getSelectedFilter() {
        try {
            return (Database) fileChooser.getFileFilter();
        } catch (Exception ex) {
            log.error(ex.toString());
        }
        return Database.SIZED_FORMAT;
    }

    public ExportWindowMode getMode() {
        // Maps the selected button's action command back through valueOf, relying on the default
        // selection made in createModePanel.
        return ExportWindowMode.valueOf(modeGroup.getSelection().getActionCommand());

    }

    public DisplayContext getScope() {
        return DisplayContext.valueOf(scopeGroup.getSelection().getActionCommand());
    }

    public ExportOptions getSelectedItem() {
        return (ExportOptions) itemCombo.getSelectedItem();
    }

}

/*
 * A Swing panel that gathers patient search criteria and turns them into a PatternPatient query
 * keyed by DICOM tag numbers. It hands that query to a background task, whose results fill the
 * series, image-data and list panels. Almost every child component comes from a getter that builds
 * it on first call while the static guard is zero; otherwise the getter returns whatever the field
 * holds. The constructor builds the whole tree through buildLayout, which reaches the tab pane,
 * the nested split panes and the criteria grid. runSearch stores the query in currentPatient
 * before passing the panel to TaskRunner.startThread, and run, the panel's Runnable entry point,
 * reads that field and reports the study count. Keyboard shortcuts are registered in input and
 * action maps under command names taken from a static string table that decode fills when the
 * class loads.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.TaskRunner;
import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.Config;
import com.toedter.calendar.JDateChooser;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pl.com.norsalix.exhibeon.AppConfig;
import pl.com.norsalix.exhibeon.EpcController;
import pl.com.norsalix.exhibeon.RootDicomData;
import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.XmlSettings;
import pl.com.norsalix.exhibeon.gui.domComponents.DomToolBar;
import pl.com.norsalix.exhibeon.plugins.SetLayoutPreset;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.Pack;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class PatientSearchPanel extends JPanel implements StoppableRunnable {

    //~ Static fields/initializers ---------------------------------------------

    public static final String DATE_MASK;
    /**
     * Pattern shared by the three date choosers and by formatDate, so the dates a user sees and
     * the dates put into a query use one format.
     */
    public static final String DATE_FORMAT;
    public static Logger logger;

    //~ Instance fields --------------------------------------------------------

    private boolean busy;
    CineGridPanel state;
    BorderLayout layout = new BorderLayout();
    Border border;
    TitledBorder titledBorder;
    private TaskRunner controller;
    protected ViewController viewLayout = null;
    public ImageGridScrollPane resultsPanel = null;
    private ConfigDialog searchDialog;
    private ConfigDialog2 listDialog;
    private JToggleButton iconToggle = null;
    private JPanel leftPanel = null;
    private StudyTreePanel presetBar = null;
    private SeriesPanel toolBarPanel = null;
    private ImageDataPanel progressPanel = null;
    private MouseListPanel listPanel = null;
    private JSplitPane mainSplit = null;
    public JTabbedPane tabs = null;
    /**
     * Static, so the status bar is built once per class; a later instance's buildStatusBar returns
     * the existing panel instead of building a new one.
     */
    public static JPanel statusPanel;
    public JLabel statusLabel = null;
    private JProgressBar progressBar = null;
    private JTabbedPane leftTabs = null;
    private JSplitPane topSplit = null;
    private JSplitPane bottomSplit = null;
    private JPanel searchPanel = null;
    private JPanel criteriaPanel = null;
    private JTextField patientNameField = null;
    private JTextField patientIdField = null;
    private JLabel birthDateLabel = null;
    private JButton searchButton = null;
    private JLabel sexLabel = null;
    private JDateChooser birthDateChooser = null;
    private JDateChooser studyFromChooser = null;
    private JDateChooser studyToChooser = null;
    private JTextField accessionField = null;
    private JFormattedTextField dateMaskField = null;
    private JFormattedTextField modalityMaskField = null;
    private JFormattedTextField timeFromField = null;
    private JFormattedTextField timeToField = null;
    private JTextField referringField = null;
    private JTextField descriptionField = null;
    private JLabel accessionLabel = null;
    private JLabel referringLabel = null;
    private JLabel descriptionLabel = null;
    private JLabel studyDateLabel = null;
    private JLabel modalityLabel = null;
    private DependentCheckBox studyFromBox = null;
    private DependentCheckBox studyToBox = null;
    private JCheckBox maleBox = null;
    private JCheckBox femaleBox = null;
    private JLabel ageLabel = null;
    private JSplitPane contentSplit = null;
    private JPanel topToolbarPanel = null;
    private JPanel presetsPanel = null;
    private JPanel bottomToolbarPanel = null;
    private JPanel toolBarHost = null;
    /**
     * Toolbars by component name, created on first use by getToolBarMap; the map can hold a null
     * value for a name whose lookup found nothing.
     */
    private HashMap<String, DomToolBar> toolBarMap;
    private JButton firstButton = null;
    private JButton lastButton = null;
    private JButton clearButton = null;
    private JButton exportButton = null;
    /**
     * Query built by runSearch and read by run on the task thread; it has to be assigned before
     * the task is started.
     */
    private PatternPatient currentPatient;
    /**
     * One listener instance shared by every text and formatted field that reacts to Enter.
     */
    private CloseListener actionHandler = new CloseListener(this);
    /**
     * Read only when getTabs first builds the tab pane, so it has to be set before that call to
     * affect which tabs appear.
     */
    private static boolean hideStudies = false;
    private OptionPanel queryBuilder;
    CheckboxEnablerListener checkHandler;
    private RangeSlider rangeSlider;
    boolean visible = true;
    /**
     * Read by most methods: while it is zero the lazy getters create missing components and the
     * query and reporting steps run; while it is nonzero the getters return the current field
     * unchanged, even if it is null.
     */
    public static int guard = 0;
    /**
     * Lookup table indexed by position; every strings[k] in this class refers to slot k of the
     * table built in the static block.
     */
    private static final String[] strings;

    static {
        // Built by decode like the table entries; the date choosers use it as their input mask,
        // with '_' as the placeholder.
        DATE_MASK = decode("");

        // Each slot is passed through decode and stored at the same index. The table has 64 slots,
        // 0 to 63, and run uses the highest index, 63, so adding or reordering slots shifts the
        // meaning of every later strings[k].
        String[] encoded = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        // A separate array is filled first and assigned to the final field only once every slot
        // has been decoded.
        String[] decoded = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }

        strings = decoded;
        // Derived from the shared date-only format rather than kept as its own pattern, so a
        // change to that format carries over to the choosers and to the query dates.
        DATE_FORMAT = AppUtilities.dateOnlyFormat.toPattern();
        // The logger is set last in the block, so decode and the table setup cannot log through
        // it.
        logger = Logger.getLogger(PatientSearchPanel.class.getName());
    }

    /**
     * Restores an obfuscated string literal.
     */
    private static String decode(String encoded) {
        // XORs each character with a key that depends on its position modulo 5, cycling through
        // 51, 33, 46, 81 and 20. For example, the character at index 7 has 7 % 5 = 2 and is XORed
        // with 46, and index 10 wraps back to 51. An empty input gives an empty result.
        char[] chars = encoded.toCharArray();

        for (int index = 0; index < chars.length; index++) {
            int key;

            switch (index % 5) {
            case 0:
                key = 51;

                break;

            case 1:
                key = 33;

                break;

            case 2:
                key = 46;

                break;

            case 3:
                key = 81;

                break;

            default:
                key = 20;

                break;
            }

            // XOR with the same key is its own inverse, so running decode twice over a string
            // gives back the input.
            chars[index] = (char) (chars[index] ^ key);
        }

        // Interned, so equal results across the table share one String instance.
        return new String(chars).intern();
    }

    /**
     * Builds the eagerly created fields and the full component tree, then registers the panel-wide
     * shortcuts. Failures inside the try are logged and construction continues, which can leave
     * controller and later fields null.
     */
    public PatientSearchPanel() {
        // Turns on window-event delivery for this component through the AWT event mask.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        try {
            // The two study-date choosers start disabled; setDateCriterion enables one when it
            // receives a non-null date.
            birthDateChooser = new JDateChooser(DATE_FORMAT, DATE_MASK, '_');
            studyFromChooser = new JDateChooser(DATE_FORMAT, DATE_MASK, '_');
            studyFromChooser.setEnabled(false);
            studyToChooser = new JDateChooser(DATE_FORMAT, DATE_MASK, '_');
            studyToChooser.setEnabled(false);
            // These text fields are created here rather than lazily because their getters only
            // return the field. buildLayout adds them to the criteria grid, and adding a null
            // component would throw and abort the grid.
            patientNameField = new JTextField(6);
            patientNameField.setName(strings[57]);
            patientNameField.addActionListener(this.actionHandler);
            patientNameField.requestFocus();
            descriptionField = new JTextField(8);
            descriptionField.addActionListener(this.actionHandler);
            referringField = new JTextField(11);
            referringField.addActionListener(this.actionHandler);
            accessionField = new JTextField(3);
            accessionField.addActionListener(this.actionHandler);
            // Has to follow the field creation above; the criteria grid reads those fields while
            // it is assembled.
            buildLayout();

            // Created after the layout. If anything earlier in the try throws, this line is
            // skipped and controller stays null.
            controller = new TaskRunner(this, Config.getPluginMenu());
        } catch (Throwable t) {
            PatientSearchPanel.logger.error(strings[58] + XmlSettings.describeThrowable(t));
        }

        // Ctrl+O is bound only while runtime mode is disabled; the other shortcuts are bound in
        // both modes.
        if (!Config.runtimeMode.isEnabled()) {
            bindKey(this, strings[48], KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK);
        }

        // These Ctrl shortcuts map to a StringAction holding the command name. Escape, F3 and F2
        // below get their own action classes instead.
        bindKey(this, strings[56], KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK);
        bindKey(this, strings[54], KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK);
        bindKey(this, strings[51], KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK);
        bindKey(this, strings[52], KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK);
        bindKey(this, strings[45], KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK);
        bindKey(this, strings[53], KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK);
        bindKey(this, strings[50], KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK);
        bindKey(this, strings[44], KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        // F4 has no modifier, so it fires on the bare key while focus is anywhere in the panel.
        bindKey(this, strings[49], KeyEvent.VK_F4, 0);
        bindKeyAction(this, strings[47], KeyEvent.VK_ESCAPE, 0, new RefreshAction(this));
        bindKeyAction(this, strings[55], KeyEvent.VK_F3, 0, new ShowSearchTabAction(this));
        bindKeyAction(this, strings[46], KeyEvent.VK_F2, 0, new ShowTabAction(this));
    }

    /**
     * Shortcut for bindKeyAction whose action is a StringAction built from the command string
     * itself.
     */
    private static void bindKey(JPanel panel, String command, int keyCode, int modifiers) {
        bindKeyAction(panel, command, keyCode, modifiers, new StringAction(command));
    }

    /**
     * Binds in two steps keyed by the same command string: keystroke to command in the input map,
     * then command to action in the action map. Binding the same command again replaces the
     * earlier action.
     */
    private static void bindKeyAction(JPanel panel, String command, int keyCode, int modifiers,
        AbstractAction action) {
        mapInputKey(panel, command, keyCode, modifiers);
        panel.getActionMap().put(command, action);
    }

    /**
     * Uses the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so the key fires while focus is on the
     * panel or any descendant. Several keystrokes can point at one command, as the arrow-key
     * bindings in getToolBarHost do.
     */
    private static void mapInputKey(JPanel panel, String command, int keyCode, int modifiers) {
        panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
             .put(KeyStroke.getKeyStroke(keyCode, modifiers), command);
    }

    /**
     * Places the main split and the status bar in BorderLayout regions, then installs toolbars. An
     * empty region string is turned into null, which BorderLayout treats as the center.
     */
    private void buildLayout() throws Exception {
        setLayout(layout);
        setBackground(SystemColor.control);
        add(buildMainSplit(), strings[0].isEmpty() ? null : strings[0]);
        add(buildStatusBar(), strings[1].isEmpty() ? null : strings[1]);

        // Has to come after buildMainSplit, because that call builds toolBarHost through getTabs,
        // and addToolBars adds into that host.
        addToolBars();
        setLocale(Locale.getDefault());
        validate();
    }

    /**
     * Forwards the flag to the search button, both tab panes and the three data panels. It does
     * not call the JPanel implementation, so this panel's own enabled property is left as it was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        getSearchButton().setEnabled(enabled);
        // Read straight from the field, so this relies on buildLayout having created the left
        // tabs.
        leftTabs.setEnabled(enabled);
        getTabs().setEnabled(enabled);
        getPresetBar().setEnabled(enabled);
        getProgressPanel().setEnabled(enabled);
        getListPanel().setEnabled(enabled);
    }

    /**
     * Test-and-set on busy, synchronized on the panel. With guard zero, the first call sets busy
     * and returns false; later calls return true until release clears the flag. With guard nonzero
     * it only reports the current flag.
     */
    public synchronized boolean tryAcquire() {
        int gLevel = PatientSearchPanel.guard;

        boolean slave = busy;

        if (gLevel == 0) {
            if (slave) {
                return true;
            }

            busy = true;
            slave = false;
        }

        return slave;
    }

    /**
     * Clears the flag without taking the monitor, so the next tryAcquire with guard zero succeeds
     * and returns false.
     */
    public void release() {
        busy = false;
    }

    /**
     *  Implanted toolbars
     */
    public void addToolBars() {
        // Looks up each named toolbar in the component manager. A toolbar that is found is added
        // to the host at its own BorderLayout position, and the result, null or not, is recorded
        // in the map. The list has one name, and a nonzero guard stops the loop after the first
        // entry anyway.
        int gLevel = PatientSearchPanel.guard;
        String[] components = { strings[21] };

        for (String next : components) {
            DomToolBar toolbar = (DomToolBar) Config.componentManager.getComponentByName(next);
            if (toolbar != null) getToolBarHost().add(toolbar, toolbar.getPosition());
            getToolBarMap().put(next, toolbar);

            if (gLevel != 0) {
                break;
            }
        }
    }

    /**
     *  Implants new version of toolbars
     */
    public void reloadToolBars() {
        // Fetches each toolbar again through the two-argument lookup and swaps it into the host
        // through putToolBar.
        int gLevel = PatientSearchPanel.guard;
        String[] components = { strings[21] };

        for (String next : components) {
            DomToolBar toolbar = (DomToolBar) Config.componentManager.getComponentByName(next, true);
            putToolBar(next, toolbar);
            // putToolBar has already stored this pair, so this put writes the same value again.
            getToolBarMap().put(next, toolbar);

            if (gLevel != 0) {
                return;
            }
        }

        // Reached only when the loop finishes; with a nonzero guard the method returns before
        // revalidating.
        validate();
    }

    /**
     * Creates the map on first call when the guard is zero. With a nonzero guard and no map yet it
     * returns null, and callers that chain a put would then fail.
     */
    public HashMap<String, DomToolBar> getToolBarMap() {
        int gLevel = PatientSearchPanel.guard;

        if (gLevel == 0) {
            if (toolBarMap == null) {
                toolBarMap = new HashMap<String, DomToolBar>();
            }
        }

        return toolBarMap;
    }

    /**
     * Returns null both for unknown names and for names whose lookup found no toolbar.
     */
    public DomToolBar getToolBar(String name) {
        return (DomToolBar) (getToolBarMap().get(name));
    }

    /**
     * Implants a new toolbar
     * @return         previously installed toolbar or null
     */
    public DomToolBar putToolBar(String name, DomToolBar toolbar) {
        // Stores the toolbar in the map and registers it with the component manager under the same
        // name, so later lookups by name find the new instance. With guard zero it removes the
        // previous toolbar, if any, from the host and adds the new one at its own position.
        // Returns the previous entry.
        int gLevel = PatientSearchPanel.guard;
        DomToolBar result = getToolBarMap().put(name, toolbar);
        Config.componentManager.addComponentByName(name, toolbar);

        if (gLevel == 0) {
            if (result != null) {
                getToolBarHost().remove(result);
            }

            getToolBarHost().add(toolbar, toolbar.getPosition());
        }

        return result;
    }

    protected void onWindowEvent(WindowEvent e) {}

    /**
     * Builds a 20 by 20 toggle whose normal and selected icons come from class-path resources. It
     * starts selected but hidden, so it takes a grid cell in the status bar without being shown.
     */
    private JToggleButton getIconToggle() {
        int gLevel = PatientSearchPanel.guard;

        JToggleButton result = iconToggle;

        if (gLevel == 0) {
            if (result == null) {
                iconToggle = new JToggleButton();
                iconToggle.setPreferredSize(new Dimension(20, 20));
                iconToggle.setIcon(new ImageIcon(PatientSearchPanel.this.getClass().getResource(strings[22])));
                iconToggle.setSelectedIcon(new ImageIcon(PatientSearchPanel.this.getClass().getResource(strings[23])));
                iconToggle.setSelected(true);
                iconToggle.setVisible(false);
            }

            result = iconToggle;
        }

        return result;
    }

    /**
     * Creates the view controller on first call. It then reads the first configuration element
     * named by strings[28]; if none exists, the controller is returned without a preset.
     */
    public ViewController getPresets() {
        int gLevel = PatientSearchPanel.guard;

        ViewController result = viewLayout;

        if (gLevel == 0) {
            if (result == null) {
                viewLayout = new ViewController();

                Node presetNode = AppConfig.getInstance().getElements(strings[28])
                                           .item(0);
                // No such element in the configuration means no preset is applied.
                if (presetNode == null) return viewLayout;

                // Takes the text of the first child element named by strings[27]. A missing child
                // would make item(0) return null and fail here.
                String presetName = ((Element) presetNode).getElementsByTagName(strings[27])
                                                          .item(0).getTextContent();

                // viewLayout is already assigned, so code inside applyPresetTo that calls
                // getPresets gets this same controller instead of starting another one.
                new SetLayoutPreset().applyPresetTo(presetName, this);
            }

            result = viewLayout;
        }

        return result;
    }

    /**
     * Lazily creates the results grid, which getTabs registers as a component listener and which
     * the first tab shows below the search host.
     */
    public ImageGridScrollPane getResultsPanel() {
        int gLevel = PatientSearchPanel.guard;

        ImageGridScrollPane result = resultsPanel;

        if (gLevel == 0) {
            if (result == null) {
                resultsPanel = new ImageGridScrollPane();
            }

            result = resultsPanel;
        }

        return result;
    }

    /**
     * Wraps the main tab pane in a BorderLayout panel. Creating it builds getTabs and, through
     * that, most of the tree.
     */
    public JPanel getLeftPanel() {
        int gLevel = PatientSearchPanel.guard;

        JPanel result = leftPanel;

        if (gLevel == 0) {
            if (result == null) {
                leftPanel = new JPanel();
                leftPanel.setLayout(new BorderLayout());
                leftPanel.add(getTabs(), strings[0].isEmpty() ? null : strings[0]);
            }

            result = leftPanel;
        }

        return result;
    }

    /**
     * Despite the name, returns the SeriesPanel stored in toolBarPanel. Its parent is the
     * image-data panel, whose parent is the list panel, so the first call creates all three. run
     * reaches this panel through the field directly.
     */
    public SeriesPanel getPresetBar() {
        int gLevel = PatientSearchPanel.guard;

        SeriesPanel result = toolBarPanel;

        if (gLevel == 0) {
            if (result == null) {
                toolBarPanel = new SeriesPanel();
                toolBarPanel.setParentPanel(getProgressPanel());
            }

            result = toolBarPanel;
        }

        return result;
    }

    /**
     * Creates the image-data panel with the list panel as its parent; getPresetBar uses it as its
     * own parent in turn.
     */
    public ImageDataPanel getProgressPanel() {
        int gLevel = PatientSearchPanel.guard;

        ImageDataPanel result = progressPanel;

        if (gLevel == 0) {
            if (result == null) {
                progressPanel = new ImageDataPanel();
                progressPanel.setParentPanel(getListPanel());
            }

            result = progressPanel;
        }

        return result;
    }

    /**
     * Innermost panel of the parent chain, with no parent of its own.
     */
    public MouseListPanel getListPanel() {
        int gLevel = PatientSearchPanel.guard;

        MouseListPanel result = listPanel;

        if (gLevel == 0) {
            if (result == null) {
                listPanel = new MouseListPanel();
            }

            result = listPanel;
        }

        return result;
    }

    /**
     * Creates the StudyTreePanel held in the presetBar field with a preferred size of 1 by 322.
     */
    public StudyTreePanel getStudyTreePanel() {
        int gLevel = PatientSearchPanel.guard;

        StudyTreePanel result = presetBar;

        if (gLevel == 0) {
            if (result == null) {
                presetBar = new StudyTreePanel();
                presetBar.setPreferredSize(new Dimension(1, 322));
            }

            result = presetBar;
        }

        return result;
    }

    /**
     * Left side is the hidden left tab pane; right side holds the main tabs. A failure while
     * filling the split is logged, and the partly set up split is still returned.
     */
    private JSplitPane buildMainSplit() {
        int gLevel = PatientSearchPanel.guard;

        JSplitPane result = mainSplit;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    mainSplit = new JSplitPane();
                    // A divider at 0 with size 1, next to an invisible left component, gives
                    // nearly all the width to the right side.
                    mainSplit.setDividerLocation(0);
                    mainSplit.setDividerSize(1);
                    mainSplit.setLeftComponent(getLeftTabs());
                    mainSplit.setRightComponent(getLeftPanel());
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = mainSplit;
        }

        return result;
    }

    /**
     * Builds the main tab pane: the search-and-results split as the first tab unless hideStudies
     * is set, then the toolbar host. Any failure is logged and the tabs added so far are kept.
     */
    public JTabbedPane getTabs() {
        int gLevel = PatientSearchPanel.guard;

        JTabbedPane result = tabs;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    tabs = new JTabbedPane();
                    tabs.setTabPlacement(JTabbedPane.TOP);
                    // The results grid receives the tab pane's component events, such as resize
                    // and show.
                    tabs.addComponentListener(getResultsPanel());

                    if (gLevel == 0) {
                        // hideStudies is read only here, so changing it later does not remove or
                        // restore this tab.
                        if (!hideStudies) {
                            tabs.addTab(TranslationLoader.translate(strings[61]),
                                null, getTopSplitPanel(), null);
                        }

                        tabs.addTab(TranslationLoader.translate(strings[60]),
                            null, getToolBarHost(), null);
                        tabs.setFocusable(false);
                        tabs.validate();
                        // Added after the tabs because adding the first tab selects it and fires a
                        // change event; attaching the listener afterwards keeps that initial event
                        // from reaching it.
                        tabs.addChangeListener(new TabChangeListener(this));
                    }
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = tabs;
        }

        return result;
    }

    /**
     * Lays out the status bar in one GridBag row: the hidden icon toggle in column 0, the status
     * label in column 1 and the progress bar in column 2.
     */
    private JPanel buildStatusBar() {
        int gLevel = PatientSearchPanel.guard;

        // statusPanel is static, so a second instance skips construction and returns the first
        // instance's bar; its own statusLabel field then stays null.
        JPanel result = statusPanel;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    statusPanel = new JPanel();

                    GridBagLayout gridBagLayout = new GridBagLayout();
                    GridBagConstraints c = new GridBagConstraints();
                    c.fill = GridBagConstraints.HORIZONTAL;
                    c.gridx = 0;
                    c.gridy = 0;
                    statusPanel.setLayout(gridBagLayout);

                    statusPanel.add(getIconToggle(), c);
                    statusLabel = new JLabel();
                    statusLabel.setText(strings[33]);
                    statusLabel.setBorder(new EtchedBorder());
                    // ipadx adds 20 pixels to the label's minimum width. The constraints are
                    // cloned for each add, so later changes to c do not affect components already
                    // placed.
                    c.ipadx = 20;
                    c.gridx = 1;
                    c.gridy = 0;
                    statusPanel.add(statusLabel, (GridBagConstraints) c.clone());
                    c.anchor = GridBagConstraints.CENTER;
                    // Only the progress bar has a nonzero weightx, so it takes all the spare width
                    // of the row.
                    c.weightx = 1;
                    c.gridx = 2;
                    c.gridy = 0;
                    statusPanel.add(getProgressBar(), (GridBagConstraints) c.clone());
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = statusPanel;
        }

        return result;
    }

    /**
     * Starts at 100 with its percentage text painted, so an idle bar shows as full.
     */
    JProgressBar getProgressBar() {
        int gLevel = PatientSearchPanel.guard;

        JProgressBar result = progressBar;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    progressBar = new JProgressBar();
                    progressBar.setValue(100);
                    progressBar.setBackground(SystemColor.control);
                    progressBar.setStringPainted(true);
                    PatientSearchPanel.logger.info(strings[29]);
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = progressBar;
        }

        return result;
    }

    /**
     * Created empty and invisible; buildMainSplit still uses it as the left side, and setEnabled
     * reads it directly.
     */
    private JTabbedPane getLeftTabs() {
        int gLevel = PatientSearchPanel.guard;

        JTabbedPane result = leftTabs;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    leftTabs = new JTabbedPane();
                    leftTabs.setVisible(false);
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = leftTabs;
        }

        return result;
    }

    /**
     * Vertical split: the SeriesPanel wrapper on top and the nested bottom split below.
     */
    private JSplitPane getTopSplit() {
        int gLevel = PatientSearchPanel.guard;

        JSplitPane result = topSplit;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    topSplit = new JSplitPane();
                    topSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
                    topSplit.setTopComponent(buildTopToolbarPanel());
                    topSplit.setBottomComponent(getBottomSplit());
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = topSplit;
        }

        return result;
    }

    /**
     * Vertical split: the image-data panel wrapper on top and the list panel wrapper below.
     */
    private JSplitPane getBottomSplit() {
        int gLevel = PatientSearchPanel.guard;

        JSplitPane result = bottomSplit;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    bottomSplit = new JSplitPane();
                    bottomSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
                    bottomSplit.setBottomComponent(buildBottomToolbarPanel());
                    bottomSplit.setTopComponent(buildPresetsPanel());
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = bottomSplit;
        }

        return result;
    }

    /**
     * Puts the criteria grid in the region named by strings[43] only when the application is
     * online; the top split always goes in the center-or-named region from strings[0].
     */
    private JPanel getPatientSearchHost() {
        int gLevel = PatientSearchPanel.guard;

        JPanel result = searchPanel;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    searchPanel = new JPanel(new BorderLayout());

                    if (!Config.isOffline()) {
                        searchPanel.add(getSearchPanel(), strings[43].isEmpty() ? null : strings[43]);
                    }

                    searchPanel.add(getTopSplit(), strings[0].isEmpty() ? null : strings[0]);
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = searchPanel;
        }

        return result;
    }

    /**
     * Builds the criteria grid. Labels sit in rows 0 and 2, with their inputs in the rows below,
     * and the date, mask and button blocks fill columns 7 to 12. The whole grid lives in a single
     * child panel of criteriaPanel, which clearFields relies on.
     */
    private JPanel getSearchPanel() {
        int gLevel = PatientSearchPanel.guard;

        JPanel result = criteriaPanel;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    // Created before the checkboxes because each of them registers this listener.
                    checkHandler = new CheckboxEnablerListener(this);

                    ageLabel = new JLabel();
                    ageLabel.setText(TranslationLoader.translate(strings[4]));
                    referringLabel = new JLabel();
                    referringLabel.setText(TranslationLoader.translate(strings[3]));
                    descriptionLabel = new JLabel();
                    descriptionLabel.setText(TranslationLoader.translate(strings[10]));
                    accessionLabel = new JLabel();
                    accessionLabel.setText(TranslationLoader.translate(strings[13]));
                    sexLabel = new JLabel();
                    sexLabel.setText(strings[14]);
                    birthDateLabel = new JLabel();
                    birthDateLabel.setText(TranslationLoader.translate(strings[8]));
                    birthDateLabel.setName(strings[12]);
                    studyDateLabel = new JLabel();
                    studyDateLabel.setText(TranslationLoader.translate(strings[7]));
                    modalityLabel = new JLabel();
                    modalityLabel.setText(TranslationLoader.translate(strings[15]));
                    // Both boxes start unchecked and disabled; buildPatientQuery uses a mask
                    // field's value only while its box is checked and enabled.
                    maleBox = new JCheckBox(TranslationLoader.translate(strings[6]),
                            false);
                    maleBox.setActionCommand(strings[16]);
                    maleBox.addActionListener(this.checkHandler);
                    maleBox.setEnabled(false);
                    femaleBox = new JCheckBox(TranslationLoader.translate(strings[5]),
                            false);
                    femaleBox.setActionCommand(strings[11]);
                    femaleBox.addActionListener(this.checkHandler);
                    femaleBox.setEnabled(false);
                    // studyFromBox is tied to maleBox and studyToBox to femaleBox through
                    // DependentCheckBox; buildPatientQuery reads the study dates from these two
                    // boxes.
                    studyFromBox = new DependentCheckBox(maleBox,
                            TranslationLoader.translate(strings[6]), false);
                    studyFromBox.setActionCommand(strings[2]);
                    studyFromBox.addActionListener(this.checkHandler);
                    studyToBox = new DependentCheckBox(femaleBox,
                            TranslationLoader.translate(strings[5]), false);
                    studyToBox.setActionCommand(strings[9]);
                    studyToBox.addActionListener(this.checkHandler);
                    criteriaPanel = new JPanel();
                    criteriaPanel.setLayout(new BorderLayout());

                    JPanel southPanel = new JPanel();
                    southPanel.setLayout(new GridBagLayout());
                    criteriaPanel.add(southPanel, strings[17].isEmpty() ? null : strings[17]);

                    // One constraints object is reused for every add, so each setting carries over
                    // until changed. For example, the gridwidth 4 set for the query builder also
                    // applies to referringLabel at column 1, row 2, until it is reset to 2.
                    GridBagConstraints gridBagConstraints = new GridBagConstraints();
                    // Insets are derived from the panel's font through FontInsets rather than
                    // fixed pixel values.
                    FontInsets insets = new FontInsets(getFont());
                    gridBagConstraints.insets = insets.createInsets(0, 3, 1, 0);
                    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                    gridBagConstraints.gridx = 0;
                    gridBagConstraints.gridy = 0;
                    gridBagConstraints.anchor = GridBagConstraints.SOUTH;
                    southPanel.add(birthDateLabel, gridBagConstraints);
                    gridBagConstraints.gridx = 0;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.gridwidth = 2;
                    gridBagConstraints.anchor = GridBagConstraints.CENTER;
                    southPanel.add(getPatientNameField(), gridBagConstraints);
                    gridBagConstraints.gridx = 2;
                    gridBagConstraints.gridy = 0;
                    gridBagConstraints.gridwidth = 1;
                    gridBagConstraints.anchor = GridBagConstraints.SOUTH;
                    southPanel.add(sexLabel, gridBagConstraints);
                    gridBagConstraints.gridx = 2;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.anchor = GridBagConstraints.CENTER;
                    southPanel.add(getPatientIdField(), gridBagConstraints);
                    gridBagConstraints.gridx = 5;
                    gridBagConstraints.gridy = 0;
                    gridBagConstraints.anchor = GridBagConstraints.SOUTH;
                    southPanel.add(ageLabel, gridBagConstraints);
                    gridBagConstraints.gridx = 5;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.anchor = GridBagConstraints.CENTER;
                    southPanel.add(getBirthDateChooser(), gridBagConstraints);
                    gridBagConstraints.gridx = 0;
                    gridBagConstraints.gridy = 2;
                    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                    gridBagConstraints.anchor = GridBagConstraints.SOUTH;
                    southPanel.add(accessionLabel, gridBagConstraints);
                    gridBagConstraints.gridx = 0;
                    gridBagConstraints.gridy = 3;
                    gridBagConstraints.anchor = GridBagConstraints.CENTER;
                    southPanel.add(getAccessionField(), gridBagConstraints);
                    gridBagConstraints.gridx = 0;
                    gridBagConstraints.gridy = 4;
                    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                    gridBagConstraints.gridwidth = 4;
                    gridBagConstraints.anchor = GridBagConstraints.SOUTH;
                    southPanel.add(getQueryBuilder(), gridBagConstraints);
                    gridBagConstraints.gridx = 1;
                    gridBagConstraints.gridy = 2;
                    gridBagConstraints.anchor = GridBagConstraints.SOUTH;
                    southPanel.add(referringLabel, gridBagConstraints);
                    gridBagConstraints.gridx = 1;
                    gridBagConstraints.gridy = 3;
                    gridBagConstraints.gridwidth = 2;
                    gridBagConstraints.anchor = GridBagConstraints.CENTER;
                    southPanel.add(getReferringField(), gridBagConstraints);
                    gridBagConstraints.gridx = 4;
                    gridBagConstraints.gridy = 2;
                    gridBagConstraints.anchor = GridBagConstraints.SOUTH;
                    southPanel.add(descriptionLabel, gridBagConstraints);
                    gridBagConstraints.gridx = 4;
                    gridBagConstraints.gridy = 3;
                    gridBagConstraints.anchor = GridBagConstraints.CENTER;
                    southPanel.add(getDescriptionField(), gridBagConstraints);
                    gridBagConstraints.gridx = 6;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.gridwidth = 1;
                    gridBagConstraints.insets = insets.createInsets(0, 12, 3, 12);
                    // A gridheight of 0 is GridBagConstraints.REMAINDER, so the search button
                    // spans from row 1 to the last row, filling vertically.
                    gridBagConstraints.gridheight = 0;
                    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
                    southPanel.add(getSearchButton(), gridBagConstraints);
                    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                    gridBagConstraints.insets = insets.createInsets(0, 3, 1, 0);
                    gridBagConstraints.ipadx = 0;
                    gridBagConstraints.ipady = 0;
                    gridBagConstraints.gridheight = 1;
                    gridBagConstraints.gridwidth = 2;
                    gridBagConstraints.gridx = 7;
                    gridBagConstraints.gridy = 0;
                    gridBagConstraints.anchor = GridBagConstraints.SOUTH;
                    southPanel.add(studyDateLabel, gridBagConstraints);
                    gridBagConstraints.anchor = GridBagConstraints.CENTER;
                    gridBagConstraints.gridwidth = 1;
                    gridBagConstraints.gridx = 7;
                    gridBagConstraints.gridy = 1;
                    southPanel.add(studyFromBox, gridBagConstraints);
                    gridBagConstraints.gridx = 8;
                    gridBagConstraints.gridy = 1;
                    southPanel.add(getStudyFromChooser(), gridBagConstraints);
                    gridBagConstraints.gridx = 7;
                    gridBagConstraints.gridy = 2;
                    southPanel.add(studyToBox, gridBagConstraints);
                    gridBagConstraints.gridx = 8;
                    gridBagConstraints.gridy = 2;
                    southPanel.add(getStudyToChooser(), gridBagConstraints);
                    gridBagConstraints.gridx = 7;
                    gridBagConstraints.gridy = 3;
                    gridBagConstraints.gridwidth = 4;
                    gridBagConstraints.gridheight = 2;
                    // Created here rather than through a getter; buildPatientQuery reads its
                    // values for tag (0008,0061).
                    rangeSlider = new RangeSlider();
                    southPanel.add(rangeSlider, gridBagConstraints);
                    gridBagConstraints.gridx = 9;
                    gridBagConstraints.gridy = 0;
                    gridBagConstraints.gridwidth = 2;
                    gridBagConstraints.anchor = GridBagConstraints.NORTH;
                    southPanel.add(modalityLabel, gridBagConstraints);
                    gridBagConstraints.gridwidth = 1;
                    gridBagConstraints.gridx = 9;
                    gridBagConstraints.gridy = 1;
                    southPanel.add(maleBox, gridBagConstraints);
                    gridBagConstraints.gridx = 10;
                    gridBagConstraints.gridy = 1;
                    southPanel.add(getDateMaskField(), gridBagConstraints);
                    gridBagConstraints.gridx = 9;
                    gridBagConstraints.gridy = 2;
                    southPanel.add(femaleBox, gridBagConstraints);
                    gridBagConstraints.gridx = 10;
                    gridBagConstraints.gridy = 2;
                    southPanel.add(getModalityMaskField(), gridBagConstraints);
                    // Wider left insets set the date and clear buttons apart from the mask fields.
                    gridBagConstraints.insets = insets.createInsets(1, 12, 1, 0);
                    gridBagConstraints.gridx = 11;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.gridwidth = 2;
                    southPanel.add(getFirstButton(), gridBagConstraints);
                    gridBagConstraints.gridx = 11;
                    gridBagConstraints.gridy = 2;
                    southPanel.add(getLastButton(), gridBagConstraints);
                    gridBagConstraints.gridwidth = 1;
                    gridBagConstraints.gridx = 11;
                    gridBagConstraints.gridy = 3;
                    southPanel.add(getTimeToField(), gridBagConstraints);
                    gridBagConstraints.gridx = 12;
                    gridBagConstraints.gridy = 3;
                    southPanel.add(getExportButton(), gridBagConstraints);
                    gridBagConstraints.gridx = 11;
                    gridBagConstraints.gridy = 4;
                    southPanel.add(getTimeFromField(), gridBagConstraints);
                    gridBagConstraints.gridx = 12;
                    gridBagConstraints.gridy = 4;
                    southPanel.add(getClearButton(), gridBagConstraints);
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = criteriaPanel;
        }

        return result;
    }

    /**
     * Lazily created option panel whose selected value buildPatientQuery sends as the patient's
     * sex.
     */
    public OptionPanel getQueryBuilder() {
        int gLevel = PatientSearchPanel.guard;

        OptionPanel result = queryBuilder;

        if (gLevel == 0) {
            if (result == null) {
                queryBuilder = new OptionPanel();
            }

            result = queryBuilder;
        }

        return result;
    }

    /**
     * Returns the field created in the constructor; it is null if construction failed earlier.
     */
    public JTextField getPatientNameField() {
        return patientNameField;
    }

    /**
     * Lazily creates a two-column ID field; Enter in it goes to the shared action handler.
     */
    private JTextField getPatientIdField() {
        int gLevel = PatientSearchPanel.guard;

        JTextField result = patientIdField;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    patientIdField = new JTextField(2);
                    patientIdField.setName(strings[34]);
                    patientIdField.addActionListener(this.actionHandler);
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = patientIdField;
        }

        return result;
    }

    /**
     * Lazily creates the search button, named and translated; its listener is a
     * ForwardingActionListener2 bound to this panel.
     */
    private JButton getSearchButton() {
        int gLevel = PatientSearchPanel.guard;

        JButton result = searchButton;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    searchButton = new JButton();
                    searchButton.setName(strings[19]);
                    searchButton.setText(TranslationLoader.translate(strings[20]));
                    searchButton.addActionListener(new ForwardingActionListener2(this));
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = searchButton;
        }

        return result;
    }

    //***************************************
    // support for query formats
    //***************************************

    private String formatDate(Date date) {
        // A new formatter on each call keeps the non-thread-safe SimpleDateFormat out of shared
        // state. A null date gives an empty string, never null.
        DateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);

        return ((date == null) ? "" : dateFormatter.format(date));
    }

    /**
     * Collects every criterion into a table keyed by DICOM tag number and wraps it in a
     * PatternPatient. The five text and birth-date values are always added, possibly as empty
     * strings; date and mask criteria depend on their checkboxes.
     */
    private PatternPatient buildPatientQuery() throws HeadlessException {
        int gLevel = PatientSearchPanel.guard;

        // Hashtable rejects null keys and values, so every value stored here has to be non-null;
        // that is why formatDate returns an empty string for a missing date.
        Hashtable<Integer, Object> values = new Hashtable<Integer, Object>();
        // (0010,0010) patient's name
        values.put(0x00100010,
            patientNameField.getText().trim());
        // (0010,0020) patient ID
        values.put(0x00100020,
            patientIdField.getText().trim());
        // (0010,0030) patient's birth date
        values.put(0x00100030, formatDate(getBirthDateChooser().getDate()));
        // (0020,0010) study ID
        values.put(0x00200010,
            accessionField.getText().trim());
        // (0008,1030) study description
        values.put(0x00081030,
            referringField.getText().trim());

        // One flag is reused for each checkbox in turn. After the chain it holds femaleBox's
        // state, which decides which of the two trailing branches runs.
        boolean variable = studyFromBox.isSelected();

        if (gLevel == 0) {
            if (variable) {
                // (0040,0002) scheduled procedure step start date
                values.put(0x00400002, formatDate(getStudyFromChooser().getDate()));
            }

            variable = studyToBox.isSelected();
        }

        if (gLevel == 0) {
            if (variable) {
                // (0040,0004) scheduled procedure step end date
                values.put(0x00400004,
                    formatDate(getStudyToChooser().getDate()));
            }

            variable = maleBox.isSelected();
        }

        if (gLevel == 0) {
            if (variable) {
                // Both checked and enabled are required, so a box that is checked but disabled
                // leaves its mask field out of the query.
                if (maleBox.isEnabled()) {
                    // (0040,0003) scheduled procedure step start time
                    values.put(0x00400003,
                        (String) (dateMaskField.getValue()));
                }
            }

            variable = femaleBox.isSelected();
        }

        if (gLevel == 0) {
            if (variable) {
                if (femaleBox.isEnabled()) {
                    // (0040,0005) scheduled procedure step end time
                    values.put(0x00400005,
                        (String) (modalityMaskField.getValue()));
                }

                // (0008,0090) referring physician's name
                values.put(0x00080090, descriptionField.getText().trim());
                // (0008,0061) modalities in study
                values.put(0x00080061,
                    rangeSlider.getValues());
            }
        }

        // The branch above and this one store the same two tags, so with guard zero (0008,0090)
        // and (0008,0061) are added whether or not femaleBox is checked.
        if (gLevel == 0) {
            if (!variable) {
                values.put(0x00080090, descriptionField.getText().trim());
                values.put(0x00080061,
                    rangeSlider.getValues());
            }
        }

        String sex = getQueryBuilder().getSelectedValue();

        if (gLevel == 0) {
            // Sex is added only when the option panel returns a non-empty value, so no selection
            // leaves the tag out.
            if (sex.length() > 0) {
                // (0010,0040) patient's sex
                values.put(0x00100040, sex);
            }
        }

        // The query is logged at debug level before it is returned.
        PatternPatient patient = new PatternPatient(values);
        logger.debug(patient);

        return patient;
    }

    /**
             *  Execute query for patient
             */
    public void runSearch() {
        // Builds the query, refuses an empty one with a log entry, stores it in currentPatient and
        // starts a task through the TaskRunner with this panel as the StoppableRunnable.
        PatternPatient query = buildPatientQuery();

        if (PatientSearchPanel.guard == 0) {
            if (query.isEmpty()) {
                AppUtilities.errorLogger.info(strings[41]);
                return;
            }

            // Has to be set before startThread, because run reads it instead of receiving the
            // query as an argument.
            currentPatient = query;

            controller.startThread(this, 0, strings[42]);
        }
    }

    /**
     * Task body: clears the previous results, queries every configured source for currentPatient,
     * adds the returned pack to the shared root data, and reports the number of studies.
     */
    @Override
    public void run() {
        int gLevel = PatientSearchPanel.guard;

        // Uses the fields directly, not the lazy getters, so the layout has to have created these
        // panels before a search runs.
        toolBarPanel.clearData();
        resultsPanel.clearCells();
        // The query is wrapped in the RPS unit's start and stop calls, so only the query call
        // itself is measured.
        AppUtilities.getRpsUnit().start();
        Pack data = EpcController.queryAllConfigured(currentPatient);
        AppUtilities.getRpsUnit().stop();
        // The pack is added before the null check below, so a null result is also passed to
        // addPack.
        RootDicomData.getInstance().addPack(data);

        String message = TranslationLoader.translate(strings[63]);
        // Stays 0 when the pack or its study list is null, so the message then ends in 0.
        int studies = 0;

        if (gLevel == 0) {
            if (data != null) {
                ArrayList<?> studiesList = data.getStudyList();

                if (gLevel == 0) {
                    if (studiesList != null) {
                        studies = studiesList.size();
                    }
                } else {
                    return;
                }
            }

            // The count is appended to the translated prefix; with three studies the text is that
            // prefix followed by 3. It is sent to the plugin menu's onName before the series panel
            // shows the current data.
            message = message + studies;

            Config.getPluginMenu()
                           .onName(message);
            toolBarPanel.showCurrentData();
        }
    }

    /**
                *  Interrupts running queries
                */
    @Override
    public String stopGracefully() {
        // Forwards the stop request to the EpcController's runnable. A null or blank reply becomes
        // null; otherwise the reply is returned after a translated prefix.
        int gLevel = PatientSearchPanel.guard;

        String response = EpcController.asStoppableRunnable().stopGracefully();
        String result = response;

        if (gLevel == 0) {
            if (result == null) {
                return null;
            }

            result = response.trim();
        }

        if (gLevel == 0) {
            if (result.length() == 0) {
                return null;
            }

            // The trimmed value is used only for the blank test. The message uses the original
            // reply, so a reply of "  x " keeps its surrounding spaces after the prefix.
            result = TranslationLoader.translate(strings[18]) + response + "";
        }

        return result;
    }

    /**
     * Returns a fixed entry from the string table, whatever the panel's state.
     */
    @Override
    public String toString() {
        return strings[59];
    }

    //~ Getters and setters ----------------------------------------------------

    private JDateChooser getBirthDateChooser() {
        // This getter and the plain ones below return fields set in the constructor and never
        // create anything.
        return birthDateChooser;
    }

    private JTextField getAccessionField() {
        return accessionField;
    }

    private JDateChooser getStudyFromChooser() {
        return studyFromChooser;
    }

    private JDateChooser getStudyToChooser() {
        return studyToChooser;
    }

    /**
     * Lazily creates a masked field with '_' as placeholder, an empty initial value and a disabled
     * state, pairing focus, Enter and property-change listeners. buildPatientQuery reads its value
     * as tag (0040,0003) only while maleBox is checked and enabled.
     */
    private JFormattedTextField getDateMaskField() {
        int gLevel = PatientSearchPanel.guard;

        JFormattedTextField result = dateMaskField;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    MaskFormatter formatter = new MaskFormatter(strings[32]);
                    formatter.setPlaceholderCharacter('_');
                    dateMaskField = new ColoredTextField(this, formatter);
                    dateMaskField.setValue("");
                    dateMaskField.setEnabled(false);
                    dateMaskField.addFocusListener(new FormattedFieldFocusListener(this));
                    dateMaskField.addActionListener(this.actionHandler);
                    dateMaskField.addPropertyChangeListener(strings[24],
                        new LogPropertyListener(this));
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = dateMaskField;
        }

        return result;
    }

    /**
     * Same setup as the date mask field with its own listener classes. Its value becomes tag
     * (0040,0005) only while femaleBox is checked and enabled.
     */
    private JFormattedTextField getModalityMaskField() {
        int gLevel = PatientSearchPanel.guard;

        JFormattedTextField result = modalityMaskField;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    MaskFormatter formatter = new MaskFormatter(strings[32]);
                    formatter.setPlaceholderCharacter('_');
                    modalityMaskField = new ColoredTextField2(this, formatter);
                    modalityMaskField.setValue("");
                    modalityMaskField.setEnabled(false);
                    modalityMaskField.addFocusListener(new ModalityFocusListener(this));
                    modalityMaskField.addActionListener(this.actionHandler);
                    modalityMaskField.addPropertyChangeListener(strings[24],
                        new ViewerLogListener(this));
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = modalityMaskField;
        }

        return result;
    }

    /**
     * Uses a different mask from the date fields, with a space as placeholder, and unlike those
     * fields starts enabled. buildPatientQuery does not read it.
     */
    private JFormattedTextField getTimeFromField() {
        int gLevel = PatientSearchPanel.guard;

        JFormattedTextField result = timeFromField;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    MaskFormatter formatter = new MaskFormatter(strings[25]);
                    formatter.setPlaceholderCharacter(' ');
                    timeFromField = new JFormattedTextField(formatter);
                    timeFromField.setValue("");
                    timeFromField.addFocusListener(new SearchFieldFocusListener(this));
                    timeFromField.addActionListener(this.actionHandler);
                    timeFromField.addPropertyChangeListener(strings[24],
                        new LogPropertyListener(this));
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = timeFromField;
        }

        return result;
    }

    /**
     * Built like the time-from field but with its own focus and property listeners; also left out
     * of buildPatientQuery.
     */
    private JFormattedTextField getTimeToField() {
        int gLevel = PatientSearchPanel.guard;

        JFormattedTextField result = timeToField;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    MaskFormatter formatter = new MaskFormatter(strings[25]);
                    formatter.setPlaceholderCharacter(' ');
                    timeToField = new JFormattedTextField(formatter);
                    timeToField.setValue("");
                    timeToField.addFocusListener(new NumericFieldFocusListener(this));
                    timeToField.addActionListener(this.actionHandler);
                    timeToField.addPropertyChangeListener(strings[24], new PropertyLogger(this));
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = timeToField;
        }

        return result;
    }

    private JTextField getReferringField() {
        return referringField;
    }

    /**
     * Content of the first main tab: the search host above the results grid. getTabs reaches it
     * first, and resetSplitWeights sizes it.
     */
    public JSplitPane getTopSplitPanel() {
        int gLevel = PatientSearchPanel.guard;

        JSplitPane result = contentSplit;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    contentSplit = new JSplitPane();
                    contentSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
                    contentSplit.setBottomComponent(getResultsPanel());
                    contentSplit.setTopComponent(getPatientSearchHost());
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = contentSplit;
        }

        return result;
    }

    private JTextField getDescriptionField() {
        return descriptionField;
    }

    /**
     * Vertical BoxLayout panel holding only the SeriesPanel from getPresetBar.
     */
    private JPanel buildTopToolbarPanel() {
        int gLevel = PatientSearchPanel.guard;

        JPanel result = topToolbarPanel;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    topToolbarPanel = new JPanel();
                    topToolbarPanel.setLayout(new BoxLayout(topToolbarPanel, BoxLayout.Y_AXIS));
                    topToolbarPanel.add(getPresetBar(), null);
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = topToolbarPanel;
        }

        return result;
    }

    /**
     * The field is assigned before buildPresetsPanel is called again inside setLayout. That inner
     * call finds it non-null and returns it, so the BoxLayout targets this same panel, as
     * BoxLayout requires.
     */
    private JPanel buildPresetsPanel() {
        int gLevel = PatientSearchPanel.guard;

        JPanel result = presetsPanel;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    presetsPanel = new JPanel();
                    presetsPanel.setLayout(new BoxLayout(buildPresetsPanel(), BoxLayout.Y_AXIS));
                    presetsPanel.add(getProgressPanel(), null);
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = presetsPanel;
        }

        return result;
    }

    /**
     * Uses the same self-call as buildPresetsPanel: the field is already set, so the inner call
     * returns this panel as the BoxLayout target. The panel holds the list panel.
     */
    private JPanel buildBottomToolbarPanel() {
        int gLevel = PatientSearchPanel.guard;

        JPanel result = bottomToolbarPanel;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    bottomToolbarPanel = new JPanel();
                    bottomToolbarPanel.setLayout(new BoxLayout(buildBottomToolbarPanel(),
                            BoxLayout.Y_AXIS));
                    bottomToolbarPanel.add(getListPanel(), null);
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = bottomToolbarPanel;
        }

        return result;
    }

    /**
     * Holds the layout view controller and carries the keyboard bindings for navigating it.
     * Building it calls getPresets, which may apply a configured layout preset.
     */
    public JPanel getToolBarHost() {
        int gLevel = PatientSearchPanel.guard;

        JPanel result = toolBarHost;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    toolBarHost = new JPanel();
                    toolBarHost.setLayout(new BorderLayout());
                    toolBarHost.add(getPresets(), strings[0].isEmpty() ? null : strings[0]);

                    // Ctrl+S, Ctrl+A and the arrow and F11 bindings go into the host's own maps,
                    // so they fire only while focus is inside the host.
                    mapInputKey(toolBarHost, strings[37],
                        KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
                    toolBarHost.getActionMap()
                               .put(strings[37], new DetailAction(this));
                    // Unlike the bindings around it, Ctrl+Shift+Alt+L goes into this panel's maps
                    // and works anywhere in the panel.
                    mapInputKey(this, strings[40], KeyEvent.VK_L,
                        InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
                    getActionMap().put(strings[40], new TriggerAction(this));
                    bindKey(toolBarHost, strings[39], KeyEvent.VK_A,
                        InputEvent.CTRL_DOWN_MASK);
                    // Down with no modifier, with Shift and with Ctrl all map to one command, so
                    // each of the three reaches NextItemAction; Up is handled the same way for
                    // StepAction.
                    mapInputKey(toolBarHost, strings[38], KeyEvent.VK_DOWN, 0);
                    mapInputKey(toolBarHost, strings[38], KeyEvent.VK_DOWN,
                        InputEvent.SHIFT_DOWN_MASK);
                    mapInputKey(toolBarHost, strings[38], KeyEvent.VK_DOWN,
                        InputEvent.CTRL_DOWN_MASK);
                    toolBarHost.getActionMap()
                               .put(strings[38], new NextItemAction(this));
                    mapInputKey(toolBarHost, strings[35], KeyEvent.VK_UP, 0);
                    mapInputKey(toolBarHost, strings[35], KeyEvent.VK_UP,
                        InputEvent.SHIFT_DOWN_MASK);
                    mapInputKey(toolBarHost, strings[35], KeyEvent.VK_UP,
                        InputEvent.CTRL_DOWN_MASK);
                    toolBarHost.getActionMap()
                               .put(strings[35], new StepAction(this));
                    mapInputKey(toolBarHost, strings[36],
                        KeyEvent.VK_F11, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
                    toolBarHost.getActionMap()
                               .put(strings[36], new ResetViewAction(this));
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = toolBarHost;
        }

        return result;
    }

    //~ Methods ----------------------------------------------------------------

    private JButton getFirstButton() {
        // Lazily creates a translated button whose DateStampListener is bound to this panel; the
        // grid places it at column 11, row 1.
        int gLevel = PatientSearchPanel.guard;

        JButton result = firstButton;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    firstButton = new JButton();
                    firstButton.setText(TranslationLoader.translate(strings[30]));
                    firstButton.addActionListener(new DateStampListener(this));
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = firstButton;
        }

        return result;
    }

    /**
     * Lazily creates a translated button handled by a LastDayActionListener bound to this panel.
     */
    private JButton getLastButton() {
        int gLevel = PatientSearchPanel.guard;

        JButton result = lastButton;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    lastButton = new JButton();
                    lastButton.setText(TranslationLoader.translate(strings[31]));
                    lastButton.addActionListener(new LastDayActionListener(this));
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = lastButton;
        }

        return result;
    }

    /**
     * Lazily creates a translated button handled by a TimeRangeListener bound to this panel.
     */
    private JButton getClearButton() {
        int gLevel = PatientSearchPanel.guard;

        JButton result = clearButton;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    clearButton = new JButton();
                    clearButton.setText(TranslationLoader.translate(strings[26]));
                    clearButton.addActionListener(new TimeRangeListener(this));
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = clearButton;
        }

        return result;
    }

    /**
     * Lazily creates a translated button handled by a DateFilterAction bound to this panel.
     */
    private JButton getExportButton() {
        int gLevel = PatientSearchPanel.guard;

        JButton result = exportButton;

        if (gLevel == 0) {
            if (result == null) {
                try {
                    exportButton = new JButton();
                    exportButton.setText(TranslationLoader.translate(strings[62]));
                    exportButton.addActionListener(new DateFilterAction(this));
                } catch (Throwable e) {
                    PatientSearchPanel.logger.error(e.toString());
                }
            }

            result = exportButton;
        }

        return result;
    }

    /**
     * With a null date, unchecks the box, disables the chooser and returns while the guard is
     * zero. Any other date checks the box, enables the chooser and sets the date. With a nonzero
     * guard, a null date falls through to the second branch and ends up checked with a null date.
     */
    private static void setDateCriterion(JCheckBox check, JDateChooser chooser, Date date) {
        int gLevel = PatientSearchPanel.guard;

        if (date == null) {
            check.setSelected(false);
            chooser.setEnabled(false);

            if (gLevel == 0) {
                return;
            }
        }

        check.setSelected(true);
        chooser.setEnabled(true);
        chooser.setDate(date);
    }

    /**
     * Same rule as setDateCriterion for a formatted field: null clears and disables, and any other
     * value, including an empty string, checks the box, enables the field and sets the value.
     */
    private static void setTextCriterion(JCheckBox check, JFormattedTextField formattedText, String value) {
        int gLevel = PatientSearchPanel.guard;

        if (value == null) {
            check.setSelected(false);
            formattedText.setEnabled(false);

            if (gLevel == 0) {
                return;
            }
        }

        check.setSelected(true);
        formattedText.setEnabled(true);
        formattedText.setValue(value);
    }

    /**
     * Built once as a modal dialog. After the application has started it has no owner; before that
     * it is owned by the main frame.
     */
    public ConfigDialog getCalendarDialog() {
        int gLevel = PatientSearchPanel.guard;

        ConfigDialog result = searchDialog;

        if (gLevel == 0) {
            if (result == null) {
                if (Config.appStarted) {
                    searchDialog = new ConfigDialog();
                } else {
                    searchDialog = new ConfigDialog(Config.mainFrame);
                }

                searchDialog.setModal(true);
            }

            result = searchDialog;
        }

        return result;
    }

    /**
     * Built the same way as the calendar dialog: modal, and owned by the main frame only if it is
     * created before the application has started.
     */
    public ConfigDialog2 getListDialog() {
        int gLevel = PatientSearchPanel.guard;

        ConfigDialog2 result = listDialog;

        if (gLevel == 0) {
            if (result == null) {
                if (Config.appStarted) {
                    listDialog = new ConfigDialog2();
                } else {
                    listDialog = new ConfigDialog2(Config.mainFrame);
                }

                listDialog.setModal(true);
            }

            result = listDialog;
        }

        return result;
    }

    /**
     * Returns null if the constructor failed before creating the TaskRunner.
     */
    public TaskRunner getController() {
        return controller;
    }

    /**
    * reset
    */
    public void clearFields() {
        // Clears the direct children of the criteria grid: text components, including the masked
        // fields, are emptied and checkboxes unchecked. Containers such as the date choosers are
        // not descended into, so they keep their values. Requires getSearchPanel to have built
        // criteriaPanel; a nonzero guard stops after the first child.
        int gLevel = PatientSearchPanel.guard;

        Component[] componentList = ((Container) criteriaPanel.getComponent(0)).getComponents();

        for (Component comp : componentList) {
            if (comp instanceof JTextComponent) {
                ((JTextComponent) comp).setText("");
            } else if (comp instanceof JCheckBox) {
                ((JCheckBox) comp).setSelected(false);
            }

            if (gLevel != 0) {
                break;
            }
        }
    }

    /**
         * Collects the items selected in the layout and in the results panel.
         */
    public Set<ContentItem> collectSelected() {
        // The view controller and the results grid each add their selected items to one fresh set,
        // so an item selected in both appears once.
        Set<ContentItem> result = new HashSet<ContentItem>();

        getPresets().updateSelection(result);

        getResultsPanel().updateSelection(result);

        return result;
    }

    /**
     * Scales fonts in the calendar dialog only, then refreshes its layout when the dialog has been
     * created.
     */
    public void applyZoom(float zoom) {
        AppUtilities.setFontSizeRecursive(searchDialog, zoom);

        if (searchDialog != null) {
            searchDialog.updateLayout();
        }
    }

    /**
         * Resets the resize weights and sizes of the split panes.
         */
    public void resetSplitWeights() {
        // The content split gives 70% of any extra height to the search host, so growing it by 100
        // pixels adds 70 above and 30 to the results. The top split gives 45% to the series panel
        // and the bottom split 30% to the image-data panel. The split panes are then reset to
        // their preferred sizes.
        getTopSplitPanel().setResizeWeight(0.7);
        getTopSplit().setResizeWeight(0.45);
        getBottomSplit().setResizeWeight(0.3);
        getTopSplitPanel().resetToPreferredSizes();
        getTopSplit().resetToPreferredSizes();
        getBottomSplit().resetToPreferredSizes();
    }

    /**
     * Class-wide flag read only by getTabs.
     */
    public static boolean isHideStudies() {
        return hideStudies;
    }

    /**
     * Affects only panels whose tab pane is built after this call.
     */
    public static void setHideStudies(boolean hideStudies) {
        PatientSearchPanel.hideStudies = hideStudies;
    }

    /**
     * Package-level accessors that let helper classes reach private controls. These read fields
     * directly and return null before the grid is built.
     */
    static DependentCheckBox studyFromBoxOf(PatientSearchPanel panel) {
        return panel.studyFromBox;
    }

    /**
     * Goes through the getter, which for this field returns it without creating anything.
     */
    static JDateChooser studyFromChooserOf(PatientSearchPanel panel) {
        return panel.getStudyFromChooser();
    }

    static JCheckBox maleBoxOf(PatientSearchPanel panel) {
        return panel.maleBox;
    }

    static DependentCheckBox studyToBoxOf(PatientSearchPanel panel) {
        return panel.studyToBox;
    }

    static JDateChooser studyToChooserOf(PatientSearchPanel panel) {
        return panel.getStudyToChooser();
    }

    static JCheckBox femaleBoxOf(PatientSearchPanel panel) {
        return panel.femaleBox;
    }

    /**
     * Goes through the lazy getter, so the field is created on demand while the guard is zero.
     */
    static JFormattedTextField dateMaskFieldOf(PatientSearchPanel panel) {
        return panel.getDateMaskField();
    }

    static JFormattedTextField modalityMaskFieldOf(PatientSearchPanel panel) {
        return panel.getModalityMaskField();
    }

    /**
     * The raw accessors skip the lazy getters and return the field as it is, null if it has not
     * been built yet.
     */
    static JFormattedTextField rawDateMaskFieldOf(PatientSearchPanel panel) {
        return panel.dateMaskField;
    }

    static JFormattedTextField rawModalityMaskFieldOf(PatientSearchPanel panel) {
        return panel.modalityMaskField;
    }

    static JFormattedTextField rawTimeFromFieldOf(PatientSearchPanel panel) {
        return panel.timeFromField;
    }

    static JFormattedTextField rawTimeToFieldOf(PatientSearchPanel panel) {
        return panel.timeToField;
    }

    /**
     * Package-level entry point for setDateCriterion, with the same null and guard rules.
     */
    static void applyDateCriterion(JCheckBox check, JDateChooser chooser, Date date) {
        setDateCriterion(check, chooser, date);
    }

    /**
     * Package-level entry point for setTextCriterion, with the same null and guard rules.
     */
    static void applyTextCriterion(JCheckBox check, JFormattedTextField formattedText, String value) {
        setTextCriterion(check, formattedText, value);
    }

    /**
     * Goes through the lazy getter, unlike rawTimeFromFieldOf.
     */
    static JFormattedTextField timeFromFieldOf(PatientSearchPanel panel) {
        return panel.getTimeFromField();
    }

    /**
     * Goes through the lazy getter, unlike rawTimeToFieldOf.
     */
    static JFormattedTextField timeToFieldOf(PatientSearchPanel panel) {
        return panel.getTimeToField();
    }
}

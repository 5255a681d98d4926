/*
 * Shows the configured PACS sources in an editable table, with add, remove and test buttons below
 * it, and copies the rows back into a source configuration on save. The constructor builds the row
 * model from AppConfig2's source config, wraps it for a ValidationTable and lays out the button
 * row. save and saveTo both finish any open cell edit and then rebuild the target PACS list from
 * pacsModel.rows, so edits live only in the model until one of them is called. As a
 * StoppableRunnable, run hands the main panel's controller one PacsConfigTester for each row whose
 * access mode is not OFF.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.AppConfig2;
import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.configuration.jaxb.AccessModeType;
import pl.com.norsalix.exhibeon.configuration.jaxb.DicomServerConfig.SourceConfig;
import pl.com.norsalix.med.epc.PacsConfigTypeValidated;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class PacsConfigPanel extends AbstractTab implements StoppableRunnable {

    /**
     * Decoded once when the class loads; index 0 is the log text, 1, 2 and 5 are button labels
     * passed through translation, and 3 and 4 are BorderLayout positions.
     */
    private static final String[] TEXTS = decode(new String[] {"", "", "", "", "", ""});

    public static Logger logger = Logger.getLogger(PacsConfigPanel.class.getName());

    JTable table;
    JPanel buttonPanel;
    PacsConfigTableModel pacsModel;
    protected PacsConfigTester connectionTask;
    protected volatile Thread worker;

    PacsConfigTypeValidated selectedConfig;

    /**
     * Restores the obfuscated text constants.
     */
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // Each character is XORed with one of five masks chosen by its index modulo 5, so
                // index 7 uses the same mask as index 2; the cycle restarts for every string, and
                // an empty input gives an empty result.
                switch (i % 5) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            // Interning makes equal decoded texts share a single String instance.
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     *
     * Constructor
     */
    public PacsConfigPanel() {
        setLayout(new BorderLayout());

        // Both calls must come before the add calls below, because table and buttonPanel stay null
        // until they run.
        initTable();
        layoutButtons();
        // An empty decoded position becomes null, which BorderLayout places in the center region.
        add(new JScrollPane(table), TEXTS[4].isEmpty() ? null : TEXTS[4]);
        add(buttonPanel, TEXTS[3].isEmpty() ? null : TEXTS[3]);
    }

    /**
     *
     * Used to initialise data table.
     */
    public void initTable() {
        initModel();

        // The display model wraps pacsModel, so both the table and save read the same row list.
        DataTableModel model = new DataTableModel(pacsModel);

        table = new ValidationTable(this, model);
        // The header is handed to the display model only after ValidationTable has created it.
        model.setTableHeader(table.getTableHeader());
        table.setPreferredScrollableViewportSize(new Dimension(600, 70));
        updateRowHeight();
    }

    public void updateRowHeight() {
        // Row height follows the line height of the table's current font, so calling this again
        // after a font change resizes the rows.
        table.setRowHeight(table.getFontMetrics(table.getFont()).getHeight());
    }

    /**
     *
     * Used to initialise data model.
     */
    protected void initModel() {
        // The model receives the app-wide source config and a reference back to this panel.
        pacsModel = new PacsConfigTableModel(AppConfig2.getInstance().getSourceConfig(), this);
    }

    @Override
    public void save() {
        // Ending an active edit first pushes the value still in the editor into the model before
        // the rows are copied.
        TableCellEditor cellEditor = table.getCellEditor();
        if (cellEditor != null) {
            cellEditor = table.getCellEditor();
            cellEditor.stopCellEditing();
        }
        List cfg = AppConfig2.getInstance().getSourceConfig().getPacsConfig();
        // Clearing first means rows removed in the table also disappear from the config; an empty
        // table leaves an empty list.
        cfg.clear();
        for (int i = 0; i < pacsModel.rows.size(); i++) {
            // Rows are converted to the JAXB form one by one in table order.
            cfg.add(((PacsConfigTypeValidated) pacsModel.rows.get(i)).toJaxbPacsConfig());
        }
    }

    /**
     *
     * Writes the PACS configurations from the table into the given source configuration.
     *
     * @param sourceConfig
     */
    public void saveTo(SourceConfig sourceConfig) {
        TableCellEditor cellEditor = table.getCellEditor();
        if (cellEditor != null) {
            cellEditor = table.getCellEditor();
            cellEditor.stopCellEditing();
        }
        // Unlike save, this writes into the given SourceConfig instead of the app-wide one.
        List cfg = sourceConfig.getPacsConfig();
        cfg.clear();
        for (int i = 0; i < pacsModel.rows.size(); i++) {
            cfg.add(((PacsConfigTypeValidated) pacsModel.rows.get(i)).toJaxbPacsConfig());
        }
    }

    /**
     *
     * Builds the panel holding the add, remove and test buttons.
     */
    public void layoutButtons() {
        // panel (java.awt.GridBagLayout)
        buttonPanel = new JPanel(new GridBagLayout());
        JButton addButton = getAddButton();
        JButton removeButton = getRemoveButton();
        JButton testButton = getTestButton();
        int space = 2;
        // The panel height follows the tallest button plus insets and padding: buttons 25 px tall
        // give 25 + 2 * 2 + 6 = 35 px, while the width stays fixed at 428.
        int h = Math.max(addButton.getPreferredSize().height, removeButton.getPreferredSize().height);
        h = Math.max(h, testButton.getPreferredSize().height);
        int w = 428;
        buttonPanel.setPreferredSize(new Dimension(w, h + 2 * space + 6));
        GridBagConstraints constraints;
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(space, space, space, space);
        // Only the add button's cell takes extra space, and the southeast anchor pushes the three
        // buttons toward the bottom right.
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.SOUTHEAST;
        constraints.anchor = GridBagConstraints.SOUTHEAST;
        buttonPanel.add(addButton, constraints);

        // The constraints object is reused, and GridBagLayout copies it on each add, so these
        // changes do not affect the add button.
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.SOUTHEAST;
        constraints.anchor = GridBagConstraints.SOUTHEAST;
        buttonPanel.add(removeButton, constraints);

        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.SOUTHEAST;
        constraints.anchor = GridBagConstraints.SOUTHEAST;
        buttonPanel.add(testButton, constraints);
    }

    /**
     * Returns the add button, creating it on first use.
     *
     * @return Add button.
     */
    protected JButton getAddButton() {
        if (this.addButton == null) {
            this.addButton = new JButton(TranslationLoader.translate(TEXTS[2]));
            this.addButton.addActionListener(new AddButtonListener(this));
        }
        return this.addButton;
    }
    /**
     * This null initializer runs before the constructor body, so the button created later from
     * layoutButtons is not overwritten.
     */
    JButton addButton = null;

    /**
     * Returns the remove button, creating it on first use.
     *
     * @return Remove button.
     */
    protected JButton getRemoveButton() {
        if (this.removeButton == null) {
            this.removeButton = new JButton(TranslationLoader.translate(TEXTS[5]));
            this.removeButton.addActionListener(new RowSelectionListener(this));
        }
        return this.removeButton;
    }
    JButton removeButton = null;

    /**
     * Returns the test button, creating it on first use.
     *
     * @return Test button.
     */
    protected JButton getTestButton() {
        if (this.testButton == null) {
            this.testButton = new JButton(TranslationLoader.translate(TEXTS[1]));
            this.testButton.addActionListener(new TableRefreshListener(this));
        }
        return this.testButton;
    }
    JButton testButton = null;

    private void scheduleChecks() {
        // One tester is created for each enabled row, each bound to its row and to the shared
        // model.
        int l = pacsModel.rows.size();
        Vector<PacsConfigTester> vit = new Vector<PacsConfigTester>(l);
        for (int i = 0; i < l; i++) {
            PacsConfigTypeValidated pctv = (PacsConfigTypeValidated) pacsModel.rows.get(i);
            // Rows whose access mode is OFF are skipped and never tested.
            if (pctv.getAccessMode() != AccessModeType.OFF) {
                vit.add(new PacsConfigTester(pctv, pacsModel));
            }
        }
        // The controller receives all testers in one batch; an empty vector is still passed when
        // no row is enabled.
        Config.mainPanel.getController().runAll(vit);
    }

    @Override
    public void run() {
        scheduleChecks();
    }

    @Override
    public String stopGracefully() {
        // Only writes a log entry and returns null; nothing started by scheduleChecks is stopped
        // here.
        logger.info(TEXTS[0]);
        return null;
    }

    void unregisterListener(){
        Config.mainPanel.getController().start(this);
    }

    @Override
    public void reload() {
        // Rereads the rows from the current app-wide source config, which replaces any unsaved
        // table edits.
        pacsModel.reloadConfig(AppConfig2.getInstance().getSourceConfig());
    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean isConfigValid() {
        return pacsModel.isModified();
    }

    @Override
    public void setEditable(boolean en) {
        super.setEditable(en);
        pacsModel.setModified(en);
    }

}

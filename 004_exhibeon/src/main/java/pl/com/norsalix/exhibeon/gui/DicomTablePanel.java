package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.MammographyLoadTask;
import pl.com.norsalix.exhibeon.StoppableThread;
import pl.com.norsalix.exhibeon.Config;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Timer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.MachineConfigHolder;
import pl.com.norsalix.exhibeon.RootDicomData;
import pl.com.norsalix.exhibeon.ThumbnailLoadTask;
import pl.com.norsalix.exhibeon.configuration.jaxb.MachineConfig;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Serie;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public abstract class DicomTablePanel extends JPanel implements StoppableRunnable, ListSelectionListener, MouseListener {

    private static final long serialVersionUID = 4862117292175682841L;

    /** Logger */
    public static Logger log = Logger.getLogger(DicomTablePanel.class.getName());

    /** Table thread object */
    protected volatile Thread thread;

    /** Selection timer */
    private Timer selectionTimer;

    /** Current data */
    private DicomData currentData;

    /** Loading flag */
    private boolean loading;

    /** Ready flag */
    private boolean ready;

    /** Table */
    public JTable table;

    private JScrollPane scrollPane;

    /** List of table rows */
    public Vector rowList;

    /** Data model */
    public PatientTableModelBase dataModel;

    /** Parent panel */
    private DicomTablePanel parentPanel = null;

    /** Last selected index */
    public int lastIndex = -2;

    /** Current patient */
    public PatternPatient currentPatient;

    /** Pending patient */
    public PatternPatient pendingPatient;

    /** Clicking flag */
    protected boolean clickPending = false;

    /** Frames requested flag */
    protected boolean framesRequested = false;

    /** Click timer */
    private Timer clickTimer;

    /** Click delay */
    protected int clickDelayMillis = 300;

    /** Stop requested flag */
    protected boolean stopRequested = false;

    /** Paused flag */
    protected boolean paused = false;

    /** Thumbs or frames mode */
    protected ThumbsOrFramesMode displayMode;

    /** Frame loader */
    protected MammographyLoadTask frameLoader;

    /** Thumbnail loader */
    protected ThumbnailLoadTask thumbLoader;
    
    private StoppableThread loaderThread;
    private static final String messages[];

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
            "", "", "", "", "", "", "", ""  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
        };
        messages = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            messages[i] = decode(encoded[i]);
        }
    }

    /**
     * Reverses the XOR applied to each character with a repeating five-value key.
     *
     * @param encoded encoded text
     * @return decoded text
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 76;
                break;
            case 1:
                key = 78;
                break;
            case 2:
                key = 65;
                break;
            case 3:
                key = 117;
                break;
            default:
                key = 8;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor with grid layout.
     */
    public DicomTablePanel() {
        super(new GridLayout(1, 0));
    }

    /**
     * Sets enabled flag for table.
     */
    @Override
	public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        table.setEnabled(flag);
    }

    /**
     * Resizes columns according to the available width.
     * Columns reported as wide by the data model share one half of the width,
     * the other columns share the rest.
     */
    public void resizeColumns() {
    	
    	boolean debug = AbstractRowTableModel.debugMode;
    	
        final TableColumnModel columnModel = table.getColumnModel();
        int fixedColumns = dataModel.fixedColumns;
        boolean scrollBarVisible = scrollPane.getVerticalScrollBar().isVisible();
        int viewPortScrollBarWidth = 0;
        int scrollPaneWidth = scrollBarVisible ? 1 : 0;
        if(!debug)
        {
            if (scrollBarVisible) {
                viewPortScrollBarWidth = scrollPane.getWidth() - scrollPane.getViewport().getWidth();
            }
            scrollPaneWidth = this.getWidth();
        }
        
        
        int availableTablePanelWidth = (int) (scrollPaneWidth / 2 - viewPortScrollBarWidth);
        int dynamicColumns = columnModel.getColumnCount() - fixedColumns;
        int fixedColumnWidth = Math.round(scrollPaneWidth / 2 / fixedColumns);
        int dynamicColumnWidth = Math.round(availableTablePanelWidth / dynamicColumns);
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            if(!debug)
            {
                if (dataModel.isWideColumn(i)) {
                    column.setWidth(fixedColumnWidth);
                    column.setPreferredWidth(fixedColumnWidth);
                    if(debug)
                    {
                        column.setWidth(dynamicColumnWidth);
                        column.setPreferredWidth(dynamicColumnWidth);
                    }
                } else {
                    column.setWidth(dynamicColumnWidth);
                    column.setPreferredWidth(dynamicColumnWidth);
                }
            }
            else
            {
                column.setPreferredWidth(dynamicColumnWidth);
            }
            if(debug)
            break;
        }
    }

    /**
     * Initializes the table.
     */
    public void initTable() {
    	
    	boolean debug = AbstractRowTableModel.debugMode;
    	
        DataTableModel tableModel = new DataTableModel(dataModel);
        table = new JTable(tableModel);
        tableModel.setTableHeader(table.getTableHeader());
        table.setPreferredScrollableViewportSize(new Dimension(600, 70));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        ListSelectionModel selectionModel = table.getSelectionModel();
        selectionModel.addListSelectionListener(this);
        table.addMouseListener(this);
        table.setRowHeight(getFontMetrics(getFont()).getHeight() + 6);
        scrollPane = new JScrollPane(table);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        add(scrollPane);
        if(Config.optionToggled)
        {
        	AbstractRowTableModel.debugMode = !debug;
        }
    }

    /**
     * Returns selected data.
     *
     * @param event list selection event
     * @return dicom data
     */
    public DicomData getSelectedData(ListSelectionEvent event) {
    	
    	boolean debug = AbstractRowTableModel.debugMode;
    	
        int selectedRow = table.getSelectedRow();
        boolean adjusting = event.getValueIsAdjusting();
        int row = adjusting ? 1 : 0;
        if(!debug)
        {
            if (adjusting) {
                return null;
            }
            if (selectedRow == -1) {
                return null;
            }
            log.debug(messages[15]); //$NON-NLS-1$
            selectedRow = ((DataTableModel) table.getModel()).convertRowToModel(selectedRow);
            row = selectedRow;
        }
        return (DicomData) dataModel.rows.get(row);
    }

    /**
     * Displays the data.
     *
     * @param data to display
     * @param currentPatient patient
     */
    public void showData(DicomData data, PatternPatient currentPatient) {
        dataModel.setData(data, currentPatient);
        resizeColumns();
    }

    /**
     * Shows the root data.
     */
    public void showCurrentData() {
        DicomData data = (DicomData) RootDicomData.getInstance();
        showData(data, null);
    }

    /**
     * Clears this panel.
     */
    public void clearData() {
        showData(null, null);
    }

    /**
     * Sends the data forward (to the parent panel).
     *
     * @param data to propagate
     */
    protected void propagateToParent(DicomData data) {
    	
    	boolean debug = AbstractRowTableModel.debugMode;
    	
        DicomTablePanel parent = parentPanel;
        if(!debug)
        if (parent == null) {
            return;
        }
        parent = parentPanel;
        parent.showData(data, null);
    }

    /**
     * Returns the parent panel.
     *
     * @return dicom table panel
     */
    public DicomTablePanel getParentPanel() {
        return parentPanel;
    }

    /**
     * Sets the parent panel.
     *
     * @param panel the panel that receives the loaded data
     */
    public void setParentPanel(DicomTablePanel panel) {
        parentPanel = panel;
    }

    /**
     * Activates when the table is clicked by a mouse.
     *
     * @param event mouse event
     */
    @Override
	public void mouseClicked(MouseEvent event) {
    	
    	boolean debug = AbstractRowTableModel.debugMode;
    	
        DicomTablePanel panel = this;
        if(!debug)
        if (!panel.isEnabled()) {
            return;
        }
        panel = this;
        DicomData data = panel.getSelectedDataItem();
        panel = this;
        panel.handleClick(event, data);
    }

    /**
     * Handles click.
     *
     * @param event mouse event
     * @param data the clicked data
     */
    protected void handleClick(MouseEvent event, DicomData data) {
    	
    	boolean debug = AbstractRowTableModel.debugMode;
    	
        int clickCount = event.getClickCount();
        if(!debug)
        {
            if (clickCount == 1) {
                clickTimer = new Timer();
                clickTimer.schedule(new ClickTask(this, data), clickDelayMillis);
                return;
            }
            clickCount = event.getClickCount();
            if (clickCount != 2) {
                return;
            }
        }
        else if (clickCount != 1) {
            return;
        }
        clickPending = true;
        DicomTablePanel panel = this;
        if(!debug)
        {
            panel.framesRequested = true;
            boolean debugMode = log.isDebugEnabled();
        	if(debugMode)
        	{
        		log.debug(messages[5]); //$NON-NLS-1$
        	}
        }
        panel = this;
        panel.loadData(data, ThumbsOrFramesMode.FramesMode);
    }

    /**
     * Activates when a table row is selected.
     *
     * @param event list selection event
     */
    @Override
	public void valueChanged(ListSelectionEvent event) {
    	
        DicomData data = getSelectedData(event);
        if(data != null)
        {
            if(AbstractRowTableModel.debugMode || log.isDebugEnabled())
            {
                log.debug(messages[14]); //$NON-NLS-1$
            }
            clickPending = true;
            selectionTimer = new Timer();
            selectionTimer.schedule(new SelectionTask(this, data), clickDelayMillis);
        }
    }

    /**
     * Stores the data and the mode and loads the data, in a new thread if the
     * data should be iterated in one.
     *
     * @param incomingData to load
     * @param mode thumbs or frames
     */
    void loadData(DicomData incomingData, ThumbsOrFramesMode mode) {
    	
    	boolean debug = AbstractRowTableModel.debugMode;
    	
    	DicomData dataRef = incomingData;
    	
    	if(!debug)
    	{
    		if(dataRef == null)
    		{
    			return;
    		}
    		this.displayMode = mode;
    		this.currentData = incomingData;
    		dataRef = currentData;
    		if (dataRef == null)
    		{
    			return;
    		}
    		if(debug)
    		{
    			restartWorker(this, true);
    			return;
    		}
    		dataRef = currentData;
    	}
        if (!dataRef.shouldBeIteratedInThread(displayMode))
        {
            restartWorker(this, false);
        	if(!debug)
        		return;
        }
        restartWorker(this, true);
    }


    /**
     * Cancels and replaces an existing worker, then starts the worker in a new
     * thread or runs it in the current one.
     *
     * @param currentPatient panel the worker runs for
     * @param newThread whether to start the worker in a new thread
     */
    private synchronized void restartWorker(DicomTablePanel currentPatient, boolean newThread) {
        
    	boolean debug = AbstractRowTableModel.debugMode;
    	
    	boolean workerCreated = false;
    	if(loaderThread==null)
        {
    		boolean debugMode = debug || log.isDebugEnabled();
        	if(debugMode)
        	{
        		log.debug(messages[8]); //$NON-NLS-1$
        	}
        	loaderThread = new StoppableThread(currentPatient);
        	workerCreated = true;
        }
        
    	if(debug || !workerCreated)
    	{
    		boolean debugMode = log.isDebugEnabled();
    		if(!debug)
    		{
    			if (debugMode) {
    				log.debug(messages[13]); //$NON-NLS-1$
    			}
    			loaderThread.stopGracefully();
    			debugMode = log.isDebugEnabled();
    		}
    		try {
    			if(!debug)
    			{
    				if (debugMode) {
    					log.debug(messages[6]); //$NON-NLS-1$
    				}
    				loaderThread.join();
    				debugMode = log.isDebugEnabled();
    			}
    			if (debugMode) {
    				log.debug(messages[7]); //$NON-NLS-1$
    			}
    		} catch (InterruptedException eIntr) {
    			log.error(messages[10], eIntr); //$NON-NLS-1$
    		}
    		debugMode = debug || log.isDebugEnabled();
    		if(debugMode)
    		{
    			log.debug(messages[12]); //$NON-NLS-1$
    		}
    		loaderThread = new StoppableThread(currentPatient);
    	}
        
        boolean startThread = newThread;
        
        if(!debug)
        {
        	if(startThread)
        	{
        		boolean alive = loaderThread.isAlive();
        		if (alive) {
        			return;
        		}
        		if(log.isDebugEnabled())
        		{
        			log.debug(messages[9]); //$NON-NLS-1$
        		}
        		loaderThread.start();
        		return;
        	}
        	startThread = log.isDebugEnabled();
        }
        if (startThread) {
        	log.debug(messages[11]); //$NON-NLS-1$
        }
        loaderThread.run();
    }

    /**
     * Loads the frames and thumbnails of the current data, or clears the image
     * grid when there is no current data.
     */
    @Override
	public void run() {

    	boolean debug = AbstractRowTableModel.debugMode;
    	
    	DicomData dataItem = this.currentData;
        ImageGridScrollPane grid = Config.mainPanel.getResultsPanel();
        
        if(!debug)
        if (dataItem != null) {
            if(debug || (!debug) && (displayMode == ThumbsOrFramesMode.FramesMode)) {
            	if(!debug)
            	{
                    log.debug(messages[1]); //$NON-NLS-1$
                    frameLoader = new MammographyLoadTask(dataItem, 0);
                    thumbLoader = new ThumbnailLoadTask(dataItem, grid);
            	}
            	if(!debug)
            	{
                	if (frameLoader != null)
                	{
                		frameLoader.run();
                	}
                    frameLoader = null;
                    if (thumbLoader != null)
                    {
                    	thumbLoader.run();
                    }
                    thumbLoader = null;
            	}
            }
            else if(debug || (!debug) && (displayMode == ThumbsOrFramesMode.ThumbsMode)) {
            	if(!debug)
            	{
                    log.debug(messages[2]); //$NON-NLS-1$
                    if (dataItem instanceof Serie) {
                        dataItem = dataItem.getParentStudy();
                    }
                    thumbLoader = new ThumbnailLoadTask(dataItem, grid);
            	}
            	if(!debug)
            	{
                	if (thumbLoader != null)
                	{
                		thumbLoader.run();
                	}
                    thumbLoader = null;
            	}
            }
            MachineConfig machineConfig = MachineConfigHolder.getMachineConfig();
            Boolean isShowWrondQRdataWarning = machineConfig.isShowWrongQRdataWarning();
            boolean showWarning = false;
            if(!debug)
            {
                if (isShowWrondQRdataWarning == null) {
                    showWarning = false;
                } else {
                	isShowWrondQRdataWarning = machineConfig.isShowWrongQRdataWarning();
                    showWarning = isShowWrondQRdataWarning.booleanValue();
                }
            }
            if(!debug)
            if (showWarning) {
				dataItem.getParentSource().showInvalidPatNameMessageIfNeeded();
				}
            boolean debugMode = log.isDebugEnabled();
        	if(debugMode)
        	{
            	log.debug(messages[0]); //$NON-NLS-1$
        	}
        	propagateToParent(dataItem);
            clickPending = false;
            framesRequested = false;
        	return;
        }
        if(!debug)
        {
        	grid.clearCells();
        }
    }

    /**
     * Cancels the thumbnail load task.
     */
    public void cancelThumbnailLoad() {
    	
    	boolean debug = AbstractRowTableModel.debugMode;
    	
    	if(!debug)
        if (thumbLoader == null) {
            return;
        }
        thumbLoader.cancel();
    }

    /**
     * Stops the frame and thumbnail loaders gracefully.
     *
     * @return messages of the stopped loaders, or null when there are none
     */
	@Override
	public String stopGracefully() {
		
    	boolean debug = AbstractRowTableModel.debugMode;
    	
		String message = ""; //$NON-NLS-1$
        MammographyLoadTask frameLoader = this.frameLoader;
        if(!debug)
        {
            if (frameLoader != null) {
            	log.info(messages[4]); //$NON-NLS-1$
                String msg1 = frameLoader.stopGracefully();
                this.frameLoader = null;
                if (msg1 != null) {
                    message += msg1;
                }
            }
        }
        else
        {
            frameLoader.stopGracefully();
        }
        ThumbnailLoadTask thumbLoader = this.thumbLoader;
        if(!debug)
        {
            if (thumbLoader != null) {
            	log.info(messages[3]); //$NON-NLS-1$
                String msg2 = thumbLoader.stopGracefully();
                this.thumbLoader = null;
                if (msg2 != null) {
                    message += msg2;
                }
            }
        }
        else
        {
            String msg2 = thumbLoader.stopGracefully();
            this.thumbLoader = null;
            return msg2;
        }
        if (message.length() <= 0) {
            return null;
        }
        return message;
    }

    /**
     * @return selected dicom data.
     */
    protected DicomData getSelectedDataItem() {
    	
    	boolean debug = AbstractRowTableModel.debugMode;
    	
    	int selectedRow = table.getSelectedRow();
        selectedRow = ((DataTableModel) table.getModel()).convertRowToModel(selectedRow);
        int selectedRow2 = selectedRow;
        if(!debug)
        if (selectedRow2 < 0) {
            return null;
        }
        
        if (selectedRow < dataModel.rows.size()) {
            return (DicomData) dataModel.rows.get(selectedRow);
        }
        return null;
    }

    @Override
	public void mouseEntered(MouseEvent event) {
    }

    @Override
	public void mouseExited(MouseEvent event) {
    }

    @Override
	public void mousePressed(MouseEvent event) {
    }

    @Override
	public void mouseReleased(MouseEvent event) {
    }

    @Override
	public void setFont(Font font) {
    	
    	boolean debug = AbstractRowTableModel.debugMode;
    	
        super.setFont(font);
        JTable jTable = table;
        if(!debug)
        {
            if (jTable == null) {
                return;
            }
            table.setFont(font);
            jTable = table;
        }
        jTable.setRowHeight(getFontMetrics(font).getHeight() + 6);
    }

    /**
     * Loads the data on the given panel.
     *
     * @param panel panel to load on
     * @param data to load
     * @param mode thumbs or frames
     */
    static void loadPanelData(DicomTablePanel panel, DicomData data, ThumbsOrFramesMode mode) {
        panel.loadData(data, mode);
    }

    /**
     * @param panel panel to read from
     * @return click timer of the panel
     */
    static Timer getClickTimer(DicomTablePanel panel) {
        return panel.clickTimer;
    }

    /**
     * @param panel panel to read from
     * @return selection timer of the panel
     */
    static Timer getSelectionTimer(DicomTablePanel panel) {
        return panel.selectionTimer;
    }
}

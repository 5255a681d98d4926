/*
 * Holds one printer entry: the inherited network settings (called AET, host, port, id, access
 * mode), a set of print settings kept as strings, the printer driver name and a ConfigParser. It
 * is built from a JAXB PrinterConfig and written back by toPrinterConfig. copy and clone duplicate
 * it field by field, and combo boxes list it by its id. Setting the layout also parses it into row
 * and column indices. The static toggleFlag3 rises in copy when Config.optionToggled is set, and
 * it decides whether a missing decimate/crop behaviour is replaced by a default.
 */
package pl.com.norsalix.exhibeon;

import java.util.Objects;

import javax.swing.JComponent;

import pl.com.norsalix.exhibeon.configuration.jaxb.AccessModeType;
import pl.com.norsalix.exhibeon.configuration.jaxb.DicomServerConfig;
import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.DomComboBoxItem;
import pl.com.norsalix.med.epc.PacsConfigTypeValidated;

public class PrinterProfile extends PacsConfigTypeValidated implements DomComboBoxItem {
    private boolean   enabled  = true;

    private String    layout;
    private String    priority;
    private String    medium;
    private String    destination;
    private String    zoom;
    private String    orientation;
    private String    size;
    private String    smooth;
    private String    border;
    private String    copies;
    private String    resolution;
    private String    trim;

    private boolean   usePresentationLut;
    private boolean   useRequestedImageSize;
    private String    requestedDecimateCropBehavior;

    /**
     * These are derived from layout by parseLayout. They keep their previous values, zero for a
     * new object, when the layout has no usable separator.
     */
    private int       rowIndex;
    private int       columnIndex;

    private ConfigParser printerProfile;

    /**
     * selected backs isEnabled/setEnabled and highlighted backs isSelected/setSelected in the
     * combo box interface.
     */
    boolean             selected    = true;
    boolean             highlighted = false;

    private String      printerDriver;

    public static int   toggleFlag3;

    // Splits the layout string into its column part (before the separator) and row part (after it).
    public void parseLayout() {
        // layout must not be null here, because it is dereferenced directly.
        int separatorPos = layout.lastIndexOf("");
        // A separator at position 0 or one not found leaves both indices unchanged; the row part
        // starts one character past the separator's position.
        if (separatorPos > 0 && separatorPos < layout.length()) {
            String xStr = layout.substring(0, separatorPos);
            String yStr = layout.substring(separatorPos + 1);

            // A non-numeric part throws NumberFormatException out of setLayout and the config
            // constructor. Example: a column part of 3 and a row part of 2 give columnIndex 3 and
            // rowIndex 2.
            rowIndex = Integer.parseInt(yStr);
            columnIndex = Integer.parseInt(xStr);
        }
    }

    public boolean hasSameId(PrinterProfile pp1) {
        // Objects.equals treats two null ids as the same; pp1 itself must not be null.
        return Objects.equals(getId(), pp1.getId());
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public PrinterProfile() {
        super();
        // The parser comes from the current session state, and printerDriver is taken from its
        // rootName until another constructor or copy overwrites it.
        printerProfile = Config.sessionState.getConfigParser();
        printerDriver = printerProfile.rootName;
        setCalledPort(104);
    }

    public PrinterProfile copy() {
        // The new object runs the default constructor first, so its parser and driver are set from
        // session state and then replaced below.
        PrinterProfile printerProfile2  = new PrinterProfile();
        // new String throws NullPointerException for a null called AET, so copy requires one to be
        // set. highlighted is not copied, so the copy starts unhighlighted.
        printerProfile2.setCalledAET(new String(getCalledAET()));
        printerProfile2.setId(getId());
        printerProfile2.setCalledPort(getCalledPort());
        printerProfile2.setCalledHost(getCalledHost());
        printerProfile2.setAccessMode(getAccessMode());
        printerProfile2.setValid(isValid());
        printerProfile2.layout = layout;
        printerProfile2.priority = priority;
        printerProfile2.medium = medium;
        printerProfile2.destination = destination;
        printerProfile2.zoom = zoom;
        printerProfile2.orientation = orientation;
        printerProfile2.size = size;
        printerProfile2.smooth = smooth;
        printerProfile2.border = border;
        printerProfile2.copies = copies;
        printerProfile2.resolution = resolution;
        printerProfile2.trim = trim;
        printerProfile2.rowIndex = rowIndex;
        printerProfile2.columnIndex = columnIndex;
        printerProfile2.enabled = enabled;
        printerProfile2.printerProfile = printerProfile;
        printerProfile2.printerDriver = printerDriver;
        printerProfile2.selected = selected;
        printerProfile2.usePresentationLut = usePresentationLut;
        printerProfile2.useRequestedImageSize = useRequestedImageSize;
        printerProfile2.requestedDecimateCropBehavior = requestedDecimateCropBehavior;

        // Each copy made while Config.optionToggled is set raises toggleFlag3. After that,
        // getRequestedDecimateCropBehavior2 returns the stored value unchanged for all profiles.
        if (Config.optionToggled)
        	toggleFlag3 ++;
        return printerProfile2;
    }

    public PrinterProfile(DicomServerConfig.PrinterList.PrinterConfig cfg, ConfigParser cp) {
        super(cfg.getPacsConfig());
        printerDriver = cfg.getPrinterDriver();
        printerProfile = cp;

        // setLayout parses the layout, so rowIndex and columnIndex are ready once construction
        // ends.
        setLayout(cfg.getSettings().getLayout());
        setPriority(cfg.getSettings().getPriority());
        setDestination(cfg.getSettings().getDestination());
        setZoom(cfg.getSettings().getZoom());
        setOrientation(cfg.getSettings().getOrientation());
        setSize(cfg.getSettings().getSize());
        setMedium(cfg.getSettings().getMedium());
        setSmooth(cfg.getSettings().getSmooth());
        setBorder(cfg.getSettings().getBorder());
        setCopies(cfg.getSettings().getCopies());
        setResolution(cfg.getSettings().getResolution());
        setTrim(cfg.getSettings().getTrim());
        
        usePresentationLut = cfg.getSettings().isUsePresentationLut();
        useRequestedImageSize = cfg.getSettings().isUseRequestedImageSize();
        requestedDecimateCropBehavior = cfg.getSettings().getRequestedDecimateCropBehavior();
    }

    public PrinterProfile(String aet, String host, String id, int port, AccessModeType acm, int layout, int row, int col) {
        // None of the print settings, the driver or the parser is assigned here, so they stay
        // null.
        super(aet, host, id, port, acm, layout, row, col);
    }



    public DicomServerConfig.PrinterList.PrinterConfig toPrinterConfig() {
        DicomServerConfig.PrinterList.PrinterConfig cfg = new DicomServerConfig.PrinterList.PrinterConfig();
        cfg.setPrinterDriver(printerDriver);
        cfg.setPacsConfig(super.toJaxbPacsConfig());

        DicomServerConfig.PrinterList.PrinterConfig.Settings sett = new DicomServerConfig.PrinterList.PrinterConfig.Settings();
        sett.setBorder(border);
        sett.setCopies(copies);
        sett.setDestination(destination);
        sett.setLayout(layout);
        sett.setMedium(medium);
        sett.setOrientation(orientation);
        sett.setPriority(priority);
        sett.setResolution(resolution);
        sett.setSize(size);
        sett.setSmooth(smooth);
        sett.setTrim(trim);
        sett.setZoom(zoom);
        // The decimate/crop value goes through its getter, so a null stored value may be written
        // out as the default.
        sett.setUsePresentationLut(isUsePresentationLut2());
        sett.setUseRequestedImageSize(isUseRequestedImageSize2());
        sett.setRequestedDecimateCropBehavior(getRequestedDecimateCropBehavior2());

        cfg.setSettings(sett);
        return cfg;
    }


    @Override
    public String toString() {
        return super.getId();
    }

    @Override
    public int measureWidth(JComponent cc) {
        // The width is that of the id text in the component's current font.
        return cc.getFontMetrics(cc.getFont()).stringWidth(toString());
    }

    @Override
    public boolean isEnabled() {
        return selected;
    }

    @Override
    public void setEnabled(boolean enabled) {
        selected = enabled;
    }

    @Override
    public boolean isSelected() {
        return highlighted;
    }

    @Override
    public void setSelected(boolean sel) {
        highlighted = sel;
    }

    public String getBorder2() {
        return border;
    }

    public String getCopies2() {
        return copies;
    }

    public String getDestination2() {
        return destination;
    }

    public String getZoom2() {
        return zoom;
    }

    public String getMedium2() {
        return medium;
    }

    public String getOrientation2() {
        return orientation;
    }

    public String getPriority2() {
        return priority;
    }

    public String getResolution2() {
        return resolution;
    }

    public String getSize2() {
        return size;
    }

    public String getSmooth2() {
        return smooth;
    }

    public String getLayout2() {
        return layout;
    }

    public String getTrim2() {
        return trim;
    }

    public ConfigParser getPrinterProfile() {
        return printerProfile;
    }

    public boolean isUsePresentationLut2() {
        return usePresentationLut;
    }

    public boolean isUseRequestedImageSize2() {
        return useRequestedImageSize;
    }

    public String getRequestedDecimateCropBehavior2() {
    	String retval = requestedDecimateCropBehavior;
    	// While toggleFlag3 is 0, a null value falls back to defaultDecimateCropBehavior; once it
    	// is non-zero, null is returned as stored.
    	if (toggleFlag3==0) {
    		retval=requestedDecimateCropBehavior != null ? this.requestedDecimateCropBehavior : defaultDecimateCropBehavior;
    	}
        return retval;
    }
    private static final String defaultDecimateCropBehavior="".intern();
	@Override
	public Object clone() throws CloneNotSupportedException {
		// This never throws; it returns the field-by-field copy from copy() rather than
		// Object.clone.
		return copy();
	}

	public void setLayout(String layout) {
		this.layout = layout;
		parseLayout();
	}

	public void setBorder(String border) {
		this.border = border;
	}

	public void setCopies(String copies) {
		this.copies = copies;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setZoom(String zoom) {
		this.zoom = zoom;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setSmooth(String smooth) {
		this.smooth = smooth;
	}

	public void setTrim(String trim) {
		this.trim = trim;
	}

}

/*
 * Groups the GUI options: whether panels are cleaned on data load, a palette, and a locale, bound
 * from the XML type guiSettingsType.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "guiSettingsType", propOrder = {"cleanPanelsOnDataLoad", "palette", "locale"})
public class GuiSettingsType {

    // A primitive boolean, so the option is off when its element is missing. palette and locale,
    // by contrast, stay null in that case.
    protected boolean cleanPanelsOnDataLoad;
    protected PaletteType palette;
    protected LocaleType locale;

    public boolean isCleanPanelsOnDataLoad() {
        return cleanPanelsOnDataLoad;
    }

    public void setCleanPanelsOnDataLoad(boolean value) {
        this.cleanPanelsOnDataLoad = value;
    }

    public PaletteType getPalette() {
        return palette;
    }

    public void setPalette(PaletteType value) {
        this.palette = value;
    }

    public LocaleType getLocale() {
        return locale;
    }

    public void setLocale(LocaleType value) {
        this.locale = value;
    }

}

/*
 * Holds three optional background colours, each bound as a Color child element and read and
 * written directly by JAXB. A field stays null when its element is absent.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This type is named with a lowercase "paletteType", unlike the capitalised names elsewhere.
 * Schema references must use exactly this name. The field names, spellings included, are also the
 * element names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "paletteType", propOrder = {
    "panelsBackground",
    "textFiledsBackground",
    "textFiledsDisableBackground"
})
public class PaletteType {

    protected Color panelsBackground;
    protected Color textFiledsBackground;
    protected Color textFiledsDisableBackground;

    public Color getPanelsBackground() {
        return panelsBackground;
    }

    public void setPanelsBackground(Color value) {
        panelsBackground = value;
    }

    public Color getTextFiledsBackground() {
        return textFiledsBackground;
    }

    public void setTextFiledsBackground(Color value) {
        textFiledsBackground = value;
    }

    public Color getTextFiledsDisableBackground() {
        return textFiledsDisableBackground;
    }

    public void setTextFiledsDisableBackground(Color value) {
        textFiledsDisableBackground = value;
    }

}

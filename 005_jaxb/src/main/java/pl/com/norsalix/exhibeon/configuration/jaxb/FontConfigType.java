/*
 * Holds a list of fontSize entries under the XML type fontConfigType.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fontConfigType", propOrder = {"fontSize"})
public class FontConfigType {

    protected List<FontSizeType> fontSize;

    // The list is created on first call and returned live. Entries are added through it, since
    // there is no setter.
    public List<FontSizeType> getFontSize() {
        if (fontSize == null) {
            fontSize = new ArrayList<>();
        }
        return this.fontSize;
    }

}

/*
 * Pairs a screenHeight with a font size, both kept as strings in the order screenHeight then size.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fontSizeType", propOrder = {"screenHeight", "size"})
public class FontSizeType {

    // Neither value is parsed here, so any numeric meaning and its format are left to the
    // consumer.
    @XmlElement(required = true)
    protected String screenHeight;
    @XmlElement(required = true)
    protected String size;

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String value) {
        this.screenHeight = value;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String value) {
        this.size = value;
    }

}

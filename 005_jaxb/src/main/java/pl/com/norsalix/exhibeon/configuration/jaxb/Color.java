/*
 * A JAXB-bound RGB colour with each component as its own element, in R, G, B order.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// A palette colour, components 0-255; the XML uses uppercase R, G and B names as BtPanelType does.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Color", propOrder = {
    "r",
    "g",
    "b"
})
public class Color {

    // Bound directly to the field; the setters accept any int without checking the range.
    @XmlElement(name = "R")
    protected int r;
    @XmlElement(name = "G")
    protected int g;
    @XmlElement(name = "B")
    protected int b;

    public int getR() {
        return r;
    }

    public void setR(int value) {
        this.r = value;
    }

    public int getG() {
        return g;
    }

    public void setG(int value) {
        this.g = value;
    }

    public int getB() {
        return b;
    }

    public void setB(int value) {
        this.b = value;
    }

}

/*
 * Binds a button-panel element made of width, height, an optional RGB background color, a list of
 * panel buttons and a required name attribute. Width, height, buttons and color channels are typed
 * Object, so JAXB fixes no Java type for their content, and code reading them has to check the
 * runtime type before casting. The nested BackgroundColor type has no schema name and exists only
 * inside this panel.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "btPanelType", propOrder = {
        "btpWidth",
        "btpHeight",
        "backgroundColor",
        "buttonForPanel"
})
public class BtPanelType {

    // Typed Object with no declared type, so the unmarshalled value is whatever JAXB builds for
    // untyped content rather than a number.
    @XmlElement(required = true)
    protected Object btpWidth;
    @XmlElement(required = true)
    protected Object btpHeight;
    protected BtPanelType.BackgroundColor backgroundColor;
    // Has no required flag, so a panel with no buttons is valid and the getter then returns an
    // empty list.
    protected List<Object> buttonForPanel;
    // Read from an attribute of anySimpleType and kept as plain text with no conversion.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String name;

    public Object getBtpWidth() {
        return btpWidth;
    }

    public void setBtpWidth(Object value) {
        this.btpWidth = value;
    }

    public Object getBtpHeight() {
        return btpHeight;
    }

    public void setBtpHeight(Object value) {
        this.btpHeight = value;
    }

    public BackgroundColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(BackgroundColor value) {
        this.backgroundColor = value;
    }

    // Creates the list on first call and returns it live; buttons are added to it directly, as
    // there is no setter.
    public List<Object> getButtonForPanel() {
        if (buttonForPanel == null) {
            buttonForPanel = new ArrayList<Object>();
        }
        return this.buttonForPanel;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    // Anonymous nested type for the backgroundColor element whose required R, G and B children are
    // untyped, so no range such as 0 to 255 is enforced here.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "r",
            "g",
            "b"
    })
    public static class BackgroundColor {

        @XmlElement(name = "R", required = true)
        protected Object r;
        @XmlElement(name = "G", required = true)
        protected Object g;
        @XmlElement(name = "B", required = true)
        protected Object b;

        public Object getR() {
            return r;
        }

        public void setR(Object value) {
            this.r = value;
        }

        public Object getG() {
            return g;
        }

        public void setG(Object value) {
            this.g = value;
        }

        public Object getB() {
            return b;
        }

        public void setB(Object value) {
            this.b = value;
        }

    }

}

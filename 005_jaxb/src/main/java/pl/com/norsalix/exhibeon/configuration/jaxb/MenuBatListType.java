package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for menuBatListType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="menuBatListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="menubar" type="menuBarType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "menuBatListType", propOrder = {
    "menubar"
})
public class MenuBatListType {

    // Required by the schema, with one or more menubar elements, but not enforced here; the list
    // may be empty.
    @XmlElement(required = true)
    protected List<MenuBarType> menubar;

    /**
     * Gets the value of the menubar property.
     * <p/>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the menubar property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMenubar().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MenuBarType }
     *
     */
    public List<MenuBarType> getMenubar() {
        // Lazy creation gives a live list that is never null.
        if (menubar == null) {
            menubar = new ArrayList<MenuBarType>();
        }
        return this.menubar;
    }

}

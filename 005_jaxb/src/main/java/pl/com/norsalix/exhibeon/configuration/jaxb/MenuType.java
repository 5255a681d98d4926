package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for menuType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="menuType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="meText" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="mePosition" type="{http://www.w3.org/2001/XMLSchema}anyType"/>
 *         &lt;element name="menuitemName" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "menuType", propOrder = {
    "meText",
    "mePosition",
    "menuitemName"
})
public class MenuType {

    @XmlElement(required = true)
    protected String meText;
    // Bound as anyType, so the value may be a DOM Element or another object depending on the
    // content read; callers must inspect its type.
    @XmlElement(required = true)
    protected Object mePosition;
    // Optional; the list keeps document order and duplicates.
    protected List<String> menuitemName;
    // Required attribute, but null when absent and validation is off.
    @XmlAttribute(required = true)
    protected String name;

    /**
     * Gets the value of the meText property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMeText() {
        return meText;
    }

    /**
     * Sets the value of the meText property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMeText(String value) {
        this.meText = value;
    }

    /**
     * Gets the value of the mePosition property.
     *
     * @return possible object is
     * {@link Object }
     */
    public Object getMePosition() {
        // Return type is Object; callers must check the runtime type before casting.
        return mePosition;
    }

    /**
     * Sets the value of the mePosition property.
     *
     * @param value allowed object is
     *              {@link Object }
     */
    public void setMePosition(Object value) {
        this.mePosition = value;
    }

    /**
     * Gets the value of the menuitemName property.
     * <p/>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the menuitemName property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMenuitemName().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     */
    public List<String> getMenuitemName() {
        // Lazily created, so callers never receive null.
        if (menuitemName == null) {
            menuitemName = new ArrayList<String>();
        }
        return this.menuitemName;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

}

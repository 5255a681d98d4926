package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tokenLibraryType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="tokenLibraryType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="libId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="libName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="libPath" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tokenLibraryType")
public class TokenLibraryType {

    @XmlAttribute
    protected String libId;
    /**
     * Only libName is required, and only under validation; libId and libPath may be null.
     */
    @XmlAttribute(required = true)
    protected String libName;
    @XmlAttribute
    protected String libPath;

    /**
     * Gets the value of the libId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLibId() {
        return libId;
    }

    /**
     * Sets the value of the libId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLibId(String value) {
        this.libId = value;
    }

    /**
     * Gets the value of the libName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLibName() {
        return libName;
    }

    /**
     * Sets the value of the libName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLibName(String value) {
        this.libName = value;
    }

    /**
     * Gets the value of the libPath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLibPath() {
        return libPath;
    }

    /**
     * Sets the value of the libPath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLibPath(String value) {
        this.libPath = value;
    }

}

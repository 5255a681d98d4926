package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tokenConfigType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="tokenConfigType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="tokenLibraryPath" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tokenConfigType")
public class TokenConfigType {

    /**
     * The only attribute is optional, so the path may be null.
     */
    @XmlAttribute
    protected String tokenLibraryPath;

    /**
     * Gets the value of the tokenLibraryPath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTokenLibraryPath() {
        return tokenLibraryPath;
    }

    /**
     * Sets the value of the tokenLibraryPath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTokenLibraryPath(String value) {
        this.tokenLibraryPath = value;
    }

}

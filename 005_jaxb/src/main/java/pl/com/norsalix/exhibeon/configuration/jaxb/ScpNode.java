package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="AETitle" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="calledIp" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="calledPort" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="calledAETitle" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="maxPDULength" type="{http://www.w3.org/2001/XMLSchema}int" default="16384"/&gt;
 *         &lt;element name="presentationContext" type="{http://www.w3.org/2001/XMLSchema}int" default="1"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "aeTitle",
    "calledIp",
    "calledPort",
    "calledAETitle",
    "maxPDULength",
    "presentationContext"
})
@XmlRootElement(name = "ScpNode")
public class ScpNode {

    // The XML element is "AETitle" while the Java field is aeTitle, so the propOrder entry must
    // use the field name.
    @XmlElement(name = "AETitle", required = true)
    protected String aeTitle;
    @XmlElement(required = true)
    protected String calledIp;
    // A primitive int with no XmlElement is still mapped, but a missing element leaves it at 0
    // rather than null, so absence cannot be told from an explicit 0.
    protected int calledPort;
    @XmlElement(required = true)
    protected String calledAETitle;
    // The schema default of 16384 only applies when the element is present but empty; a plain new
    // ScpNode() or a missing element leaves this field at 0.
    @XmlElement(defaultValue = "16384")
    protected int maxPDULength;
    // As with maxPDULength, the default of 1 is not applied to a fresh object, which starts at 0.
    @XmlElement(defaultValue = "1")
    protected int presentationContext;

    /**
     * Gets the value of the aeTitle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAETitle() {
        return aeTitle;
    }

    /**
     * Sets the value of the aeTitle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAETitle(String value) {
        this.aeTitle = value;
    }

    /**
     * Gets the value of the calledIp property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCalledIp() {
        return calledIp;
    }

    /**
     * Sets the value of the calledIp property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCalledIp(String value) {
        this.calledIp = value;
    }

    /**
     * Gets the value of the calledPort property.
     * 
     */
    public int getCalledPort() {
        return calledPort;
    }

    /**
     * Sets the value of the calledPort property.
     * 
     */
    public void setCalledPort(int value) {
        this.calledPort = value;
    }

    /**
     * Gets the value of the calledAETitle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCalledAETitle() {
        return calledAETitle;
    }

    /**
     * Sets the value of the calledAETitle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCalledAETitle(String value) {
        this.calledAETitle = value;
    }

    /**
     * Gets the value of the maxPDULength property.
     * 
     */
    public int getMaxPDULength() {
        return maxPDULength;
    }

    /**
     * Sets the value of the maxPDULength property.
     * 
     */
    public void setMaxPDULength(int value) {
        this.maxPDULength = value;
    }

    /**
     * Gets the value of the presentationContext property.
     * 
     */
    public int getPresentationContext() {
        return presentationContext;
    }

    /**
     * Sets the value of the presentationContext property.
     * 
     */
    public void setPresentationContext(int value) {
        this.presentationContext = value;
    }

}

package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SearchLimitLevelType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SearchLimitLevelType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="responceCount" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="responceLevel" type="patientDataLevelType"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchLimitLevelType", propOrder = {
    "responceCount",
    "responceLevel"
})
public class SearchLimitLevelType {

    // Primitive int, so a missing responceCount reads as 0. The misspelt name is also the XML
    // element name, so it has to stay as it stands.
    protected int responceCount;
    // Required in the schema, but without validation this can still be null after unmarshalling.
    @XmlElement(required = true)
    protected PatientDataLevelType responceLevel;

    /**
     * Gets the value of the responceCount property.
     * 
     */
    public int getResponceCount() {
        return responceCount;
    }

    /**
     * Sets the value of the responceCount property.
     * 
     */
    public void setResponceCount(int value) {
        this.responceCount = value;
    }

    /**
     * Gets the value of the responceLevel property.
     * 
     * @return
     *     possible object is
     *     {@link PatientDataLevelType }
     *     
     */
    public PatientDataLevelType getResponceLevel() {
        return responceLevel;
    }

    /**
     * Sets the value of the responceLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link PatientDataLevelType }
     *     
     */
    public void setResponceLevel(PatientDataLevelType value) {
        this.responceLevel = value;
    }

}

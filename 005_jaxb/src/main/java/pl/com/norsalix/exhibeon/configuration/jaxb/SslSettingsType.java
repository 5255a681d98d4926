package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SslSettingsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SslSettingsType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="sslMode" type="sslModeType"/&gt;
 *         &lt;element name="tlsEncryption" type="tlsEncryptionType"/&gt;
 *         &lt;element name="trustStore" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SslSettingsType", propOrder = {
    "sslMode",
    "tlsEncryption",
    "trustStore"
})
public class SslSettingsType {

    // All three elements are required, but that is enforced only under schema validation, so
    // callers should expect null when reading unvalidated input.
    @XmlElement(required = true)
    protected SslModeType sslMode;
    @XmlElement(required = true)
    protected TlsEncryptionType tlsEncryption;
    // Holds only a string; nothing here opens or checks a trust store.
    @XmlElement(required = true)
    protected String trustStore;

    /**
     * Gets the value of the sslMode property.
     * 
     * @return
     *     possible object is
     *     {@link SslModeType }
     *     
     */
    public SslModeType getSslMode() {
        return sslMode;
    }

    /**
     * Sets the value of the sslMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link SslModeType }
     *     
     */
    public void setSslMode(SslModeType value) {
        this.sslMode = value;
    }

    /**
     * Gets the value of the tlsEncryption property.
     * 
     * @return
     *     possible object is
     *     {@link TlsEncryptionType }
     *     
     */
    public TlsEncryptionType getTlsEncryption() {
        return tlsEncryption;
    }

    /**
     * Sets the value of the tlsEncryption property.
     * 
     * @param value
     *     allowed object is
     *     {@link TlsEncryptionType }
     *     
     */
    public void setTlsEncryption(TlsEncryptionType value) {
        this.tlsEncryption = value;
    }

    /**
     * Gets the value of the trustStore property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTrustStore() {
        return trustStore;
    }

    /**
     * Sets the value of the trustStore property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTrustStore(String value) {
        this.trustStore = value;
    }

}

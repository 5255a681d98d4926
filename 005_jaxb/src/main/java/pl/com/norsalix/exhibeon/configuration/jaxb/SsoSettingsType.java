package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ssoSettingsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ssoSettingsType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="ssoLoginWithCertificateURL" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ssoLoginWithUserPassURL" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ssoTokenValidationURL" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ssoTokenAttributesURL" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ssoLogoutURL" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ssoLoginKeyStoreAlias" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ssoTrustStorePath" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ssoTrustStorePass" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ssoTokenConfigList" type="tokenLibraryListType" minOccurs="0"/&gt;
 *         &lt;element name="ssoTokenMonitorInterval" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ssoTokenWaitForInsertionInterval" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ssoSettingsType", propOrder = {
    "ssoLoginWithCertificateURL",
    "ssoLoginWithUserPassURL",
    "ssoTokenValidationURL",
    "ssoTokenAttributesURL",
    "ssoLogoutURL",
    "ssoLoginKeyStoreAlias",
    "ssoTrustStorePath",
    "ssoTrustStorePass",
    "ssoTokenConfigList",
    "ssoTokenMonitorInterval",
    "ssoTokenWaitForInsertionInterval"
})
public class SsoSettingsType {

    // Every element is optional and none has a default, so each getter returns null when its
    // element is absent, and code using them has to handle null.
    protected String ssoLoginWithCertificateURL;
    protected String ssoLoginWithUserPassURL;
    protected String ssoTokenValidationURL;
    protected String ssoTokenAttributesURL;
    protected String ssoLogoutURL;
    protected String ssoLoginKeyStoreAlias;
    // The path and password are kept as plain strings and are written back out as-is when
    // marshalled.
    protected String ssoTrustStorePath;
    protected String ssoTrustStorePass;
    // Uses TokenLibraryListType, whose items are tokenLibrary elements. SsoTokenConfigListType,
    // with its tokenConfig items, is a separate type and is not what this field reads.
    protected TokenLibraryListType ssoTokenConfigList;
    // The intervals are strings rather than numbers, so units and parsing are left to the caller
    // and malformed text is not rejected at unmarshalling.
    protected String ssoTokenMonitorInterval;
    protected String ssoTokenWaitForInsertionInterval;

    /**
     * Gets the value of the ssoLoginWithCertificateURL property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSsoLoginWithCertificateURL() {
        return ssoLoginWithCertificateURL;
    }

    /**
     * Sets the value of the ssoLoginWithCertificateURL property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSsoLoginWithCertificateURL(String value) {
        this.ssoLoginWithCertificateURL = value;
    }

    /**
     * Gets the value of the ssoLoginWithUserPassURL property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSsoLoginWithUserPassURL() {
        return ssoLoginWithUserPassURL;
    }

    /**
     * Sets the value of the ssoLoginWithUserPassURL property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSsoLoginWithUserPassURL(String value) {
        this.ssoLoginWithUserPassURL = value;
    }

    /**
     * Gets the value of the ssoTokenValidationURL property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSsoTokenValidationURL() {
        return ssoTokenValidationURL;
    }

    /**
     * Sets the value of the ssoTokenValidationURL property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSsoTokenValidationURL(String value) {
        this.ssoTokenValidationURL = value;
    }

    /**
     * Gets the value of the ssoTokenAttributesURL property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSsoTokenAttributesURL() {
        return ssoTokenAttributesURL;
    }

    /**
     * Sets the value of the ssoTokenAttributesURL property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSsoTokenAttributesURL(String value) {
        this.ssoTokenAttributesURL = value;
    }

    /**
     * Gets the value of the ssoLogoutURL property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSsoLogoutURL() {
        return ssoLogoutURL;
    }

    /**
     * Sets the value of the ssoLogoutURL property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSsoLogoutURL(String value) {
        this.ssoLogoutURL = value;
    }

    /**
     * Gets the value of the ssoLoginKeyStoreAlias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSsoLoginKeyStoreAlias() {
        return ssoLoginKeyStoreAlias;
    }

    /**
     * Sets the value of the ssoLoginKeyStoreAlias property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSsoLoginKeyStoreAlias(String value) {
        this.ssoLoginKeyStoreAlias = value;
    }

    /**
     * Gets the value of the ssoTrustStorePath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSsoTrustStorePath() {
        return ssoTrustStorePath;
    }

    /**
     * Sets the value of the ssoTrustStorePath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSsoTrustStorePath(String value) {
        this.ssoTrustStorePath = value;
    }

    /**
     * Gets the value of the ssoTrustStorePass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSsoTrustStorePass() {
        return ssoTrustStorePass;
    }

    /**
     * Sets the value of the ssoTrustStorePass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSsoTrustStorePass(String value) {
        this.ssoTrustStorePass = value;
    }

    /**
     * Gets the value of the ssoTokenConfigList property.
     * 
     * @return
     *     possible object is
     *     {@link TokenLibraryListType }
     *     
     */
    public TokenLibraryListType getSsoTokenConfigList() {
        return ssoTokenConfigList;
    }

    /**
     * Sets the value of the ssoTokenConfigList property.
     * 
     * @param value
     *     allowed object is
     *     {@link TokenLibraryListType }
     *     
     */
    public void setSsoTokenConfigList(TokenLibraryListType value) {
        this.ssoTokenConfigList = value;
    }

    /**
     * Gets the value of the ssoTokenMonitorInterval property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSsoTokenMonitorInterval() {
        return ssoTokenMonitorInterval;
    }

    /**
     * Sets the value of the ssoTokenMonitorInterval property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSsoTokenMonitorInterval(String value) {
        this.ssoTokenMonitorInterval = value;
    }

    /**
     * Gets the value of the ssoTokenWaitForInsertionInterval property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSsoTokenWaitForInsertionInterval() {
        return ssoTokenWaitForInsertionInterval;
    }

    /**
     * Sets the value of the ssoTokenWaitForInsertionInterval property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSsoTokenWaitForInsertionInterval(String value) {
        this.ssoTokenWaitForInsertionInterval = value;
    }

}

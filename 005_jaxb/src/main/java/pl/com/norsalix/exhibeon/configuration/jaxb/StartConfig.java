package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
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
 *         &lt;element name="version" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="accessGrantor" type="{http://www.w3.org/2001/XMLSchema}anyURI"/&gt;
 *         &lt;element name="licenseServer" type="{http://www.w3.org/2001/XMLSchema}anyURI"/&gt;
 *         &lt;element name="authServer" type="{http://www.w3.org/2001/XMLSchema}anyURI"/&gt;
 *         &lt;element name="configLocalization" type="configLocalizationType" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="loginSettings" type="loginSettingsType" minOccurs="0"/&gt;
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
    "version",
    "accessGrantor",
    "licenseServer",
    "authServer",
    "configLocalization",
    "loginSettings"
})
@XmlRootElement(name = "startConfig")
public class StartConfig {

    // Only version is marked required; the three URI fields can be null even though the schema
    // lists them without minOccurs.
    @XmlElement(required = true)
    protected String version;
    // anyURI affects only the generated schema; the value is held as an unchecked String.
    @XmlSchemaType(name = "anyURI")
    protected String accessGrantor;
    @XmlSchemaType(name = "anyURI")
    protected String licenseServer;
    @XmlSchemaType(name = "anyURI")
    protected String authServer;
    protected List<ConfigLocalizationType> configLocalization;
    // Optional, so this is null when the loginSettings element is absent.
    protected LoginSettingsType loginSettings;

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the accessGrantor property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAccessGrantor() {
        return accessGrantor;
    }

    /**
     * Sets the value of the accessGrantor property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAccessGrantor(String value) {
        this.accessGrantor = value;
    }

    /**
     * Gets the value of the licenseServer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLicenseServer() {
        return licenseServer;
    }

    /**
     * Sets the value of the licenseServer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLicenseServer(String value) {
        this.licenseServer = value;
    }

    /**
     * Gets the value of the authServer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAuthServer() {
        return authServer;
    }

    /**
     * Sets the value of the authServer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAuthServer(String value) {
        this.authServer = value;
    }

    /**
     * Gets the value of the configLocalization property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the configLocalization property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConfigLocalization().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ConfigLocalizationType }
     * 
     * 
     */
    public List<ConfigLocalizationType> getConfigLocalization() {
        // The list is live and never null; items are marshalled in list order.
        if (configLocalization == null) {
            configLocalization = new ArrayList<ConfigLocalizationType>();
        }
        return this.configLocalization;
    }

    /**
     * Gets the value of the loginSettings property.
     * 
     * @return
     *     possible object is
     *     {@link LoginSettingsType }
     *     
     */
    public LoginSettingsType getLoginSettings() {
        return loginSettings;
    }

    /**
     * Sets the value of the loginSettings property.
     * 
     * @param value
     *     allowed object is
     *     {@link LoginSettingsType }
     *     
     */
    public void setLoginSettings(LoginSettingsType value) {
        this.loginSettings = value;
    }

}

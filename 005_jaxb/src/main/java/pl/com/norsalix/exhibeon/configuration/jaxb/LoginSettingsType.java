package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for loginSettingsType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="loginSettingsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="loginType" type="loginTypeType"/>
 *         &lt;element name="loginTypeDefault" type="loginTypeType"/>
 *         &lt;element name="loginTimeout" type="{http://www.w3.org/2001/XMLSchema}int" default="300" />
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "loginSettingsType", propOrder = {
    "loginType",
    "loginTypeDefault",
    "loginTimeout"
})
public class LoginSettingsType {

    // Required only for schema validation; without validation a missing element leaves this null.
    @XmlElement(required = true)
    protected LoginTypeType loginType;
    @XmlElement(required = true)
    protected LoginTypeType loginTypeDefault;
    // The default of 300 is applied by JAXB only when the element is present but empty; if it is
    // absent the int stays 0.
    @XmlElement(defaultValue = "300")
    protected int loginTimeout;

    /**
     * Gets the value of the loginType property.
     *
     * @return possible object is
     * {@link LoginTypeType }
     */
    public LoginTypeType getLoginType() {
        return loginType;
    }

    /**
     * Sets the value of the loginType property.
     *
     * @param value allowed object is
     *              {@link LoginTypeType }
     */
    public void setLoginType(LoginTypeType value) {
        this.loginType = value;
    }

    /**
     * Gets the value of the loginTypeDefault property.
     *
     * @return possible object is
     * {@link LoginTypeType }
     */
    public LoginTypeType getLoginTypeDefault() {
        return loginTypeDefault;
    }

    /**
     * Sets the value of the loginTypeDefault property.
     *
     * @param value allowed object is
     *              {@link LoginTypeType }
     */
    public void setLoginTypeDefault(LoginTypeType value) {
        this.loginTypeDefault = value;
    }

    /**
     * Gets the value of the loginTimeout property.
     *
     */
    public int getLoginTimeout() {
        return loginTimeout;
    }

    /**
     * Sets the value of the loginTimeout property.
     *
     */
    public void setLoginTimeout(int value) {
        // No range check, so zero or negative values are stored as given.
        this.loginTimeout = value;
    }

}

package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for loginTypeType.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="loginTypeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="WITHOUT_AUTHORIZATION"/>
 *     &lt;enumeration value="AUTHORIZATION_WITHOUT_ANONYMOUS"/>
 *     &lt;enumeration value="AUTHORIZATION_WITH_ANONYMOUS"/>
 *     &lt;enumeration value="AUTHORIZATION_ETKOEN_SSO"/>
 *     &lt;enumeration value="AUTHORIZATION_JAAS"/>
 *     &lt;enumeration value="AUTHENTICATION_PP"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "loginTypeType")
@XmlEnum
public enum LoginTypeType {

    /**
     * The XML value is the constant name itself, so renaming a constant breaks existing
     * configuration files.
     */
    WITHOUT_AUTHORIZATION,
    AUTHORIZATION_WITHOUT_ANONYMOUS,
    AUTHORIZATION_WITH_ANONYMOUS,
    AUTHORIZATION_ETKOEN_SSO,
    AUTHORIZATION_JAAS,
    AUTHENTICATION_PP;

    public String value() {
        return name();
    }

    public static LoginTypeType fromValue(String v) {
        // Uses Enum.valueOf, so an unknown string throws IllegalArgumentException and null throws
        // NullPointerException.
        return valueOf(v);
    }

}

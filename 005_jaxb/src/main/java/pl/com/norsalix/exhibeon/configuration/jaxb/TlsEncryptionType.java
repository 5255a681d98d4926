package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tlsEncryptionType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="tlsEncryptionType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="off"/&gt;
 *     &lt;enumeration value="aes"/&gt;
 *     &lt;enumeration value="des"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "tlsEncryptionType")
@XmlEnum
public enum TlsEncryptionType {

    /**
     * "off" is shared as text with SslModeType.OFF, but the two are separate enums and cannot be
     * used in place of each other.
     */
    @XmlEnumValue("off")
    OFF("off"),
    @XmlEnumValue("aes")
    AES("aes"),
    @XmlEnumValue("des")
    DES("des");
    private final String value;

    TlsEncryptionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact lower-case match; anything else, including null, throws IllegalArgumentException.
     */
    public static TlsEncryptionType fromValue(String v) {
        for (TlsEncryptionType c: TlsEncryptionType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

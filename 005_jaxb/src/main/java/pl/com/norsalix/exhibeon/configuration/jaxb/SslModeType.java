package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for sslModeType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="sslModeType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="on"/&gt;
 *     &lt;enumeration value="off"/&gt;
 *     &lt;enumeration value="auto"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "sslModeType")
@XmlEnum
public enum SslModeType {

    /**
     * The lower-case XML text differs from the constant name, so valueOf("on") fails while
     * fromValue("on") works.
     */
    @XmlEnumValue("on")
    ON("on"),
    @XmlEnumValue("off")
    OFF("off"),
    @XmlEnumValue("auto")
    AUTO("auto");
    private final String value;

    SslModeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear scan over three constants; a value outside on/off/auto, including null, ends in
     * IllegalArgumentException.
     */
    public static SslModeType fromValue(String v) {
        for (SslModeType c: SslModeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

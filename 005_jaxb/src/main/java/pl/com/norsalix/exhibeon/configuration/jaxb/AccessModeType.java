/*
 * Maps the two XML strings "off" and "on" to enum constants; each constant stores its string,
 * which value() returns and fromValue matches against.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "accessModeType")
@XmlEnum
public enum AccessModeType {
    @XmlEnumValue("off")
    OFF("off"),
    @XmlEnumValue("on")
    ON("on");
    private final String value;

    AccessModeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants for an exact, case-sensitive match, so "ON" or null finds nothing and
     * throws IllegalArgumentException.
     */
    public static AccessModeType fromValue(String v) {
        for (AccessModeType c : AccessModeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}

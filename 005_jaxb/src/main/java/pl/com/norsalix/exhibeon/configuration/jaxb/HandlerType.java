/*
 * Maps the handler names mwlScp and mppsScp from XML to enum constants, with a lookup back from
 * the text.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "HandlerType")
@XmlEnum
public enum HandlerType {

    @XmlEnumValue("mwlScp")
    MWL_SCP("mwlScp"),
    @XmlEnumValue("mppsScp")
    MPPS_SCP("mppsScp");
    private final String value;

    HandlerType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Uses an exact, case-sensitive match: "mwlScp" gives MWL_SCP, while "MWLSCP" or null throws
     * IllegalArgumentException.
     */
    public static HandlerType fromValue(String v) {
        for (HandlerType c : HandlerType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

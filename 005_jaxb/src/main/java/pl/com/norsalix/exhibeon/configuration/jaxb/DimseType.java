/*
 * Maps the DIMSE command names used in configuration XML (C-STORE, N-ACTION and the rest) to enum
 * constants, keeping each constant's exact XML text for the reverse lookup.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DimseType")
@XmlEnum
public enum DimseType {

    @XmlEnumValue("C-STORE")
    C_STORE("C-STORE"),
    @XmlEnumValue("C-GET")
    C_GET("C-GET"),
    @XmlEnumValue("C-MOVE")
    C_MOVE("C-MOVE"),
    @XmlEnumValue("C-FIND")
    C_FIND("C-FIND"),
    @XmlEnumValue("C-ECHO")
    C_ECHO("C-ECHO"),
    @XmlEnumValue("N-EVENT-REPORT")
    N_EVENT_REPORT("N-EVENT-REPORT"),
    @XmlEnumValue("N-GET")
    N_GET("N-GET"),
    @XmlEnumValue("N-SET")
    N_SET("N-SET"),
    @XmlEnumValue("N-ACTION")
    N_ACTION("N-ACTION"),
    @XmlEnumValue("N-CREATE")
    N_CREATE("N-CREATE"),
    @XmlEnumValue("N-DELETE")
    N_DELETE("N-DELETE");
    private final String value;

    DimseType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in declaration order and compares with an exact, case-sensitive equals.
     * For example, "C-FIND" returns C_FIND, while "c-find" or null throws IllegalArgumentException
     * carrying the input.
     */
    public static DimseType fromValue(String v) {
        for (DimseType c : DimseType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

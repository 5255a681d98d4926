/*
 * Enumerates the data levels ROOT through ALL. Each one appears in XML as its own constant name,
 * since no constant carries a different XML value.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PatientDataLevelType")
@XmlEnum
public enum PatientDataLevelType {

    ROOT,
    PATIENT,
    STUDY,
    SERIES,
    IMAGE,
    ALL;

    public String value() {
        return name();
    }

    /**
     * valueOf requires an exact, case-sensitive name match. It throws IllegalArgumentException for
     * any other text and NullPointerException for null.
     */
    public static PatientDataLevelType fromValue(String v) {
        return valueOf(v);
    }

}

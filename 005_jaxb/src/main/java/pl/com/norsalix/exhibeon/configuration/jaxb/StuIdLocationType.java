package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for stuIdLocationType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="stuIdLocationType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="StudyID"/&gt;
 *     &lt;enumeration value="AccessionNumber"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "stuIdLocationType")
@XmlEnum
public enum StuIdLocationType {

    /**
     * The XML texts "StudyID" and "AccessionNumber" differ from the constant names, so parsing has
     * to go through fromValue.
     */
    @XmlEnumValue("StudyID")
    STUDY_ID("StudyID"),
    @XmlEnumValue("AccessionNumber")
    ACCESSION_NUMBER("AccessionNumber");
    private final String value;

    StuIdLocationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Comparison is case-sensitive, and unknown text or null throws IllegalArgumentException.
     */
    public static StuIdLocationType fromValue(String v) {
        for (StuIdLocationType c: StuIdLocationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for LutType.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="LutType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="lut8bit"/>
 *     &lt;enumeration value="lut10bit"/>
 *     &lt;enumeration value="lut11bit"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "LutType")
@XmlEnum
public enum LutType {


    /**
     * 8 bit lut table
     *
     */
    @XmlEnumValue("lut8bit")
    LUT_8_BIT("lut8bit"),

    /**
     * 10 bit table
     *
     */
    @XmlEnumValue("lut10bit")
    LUT_10_BIT("lut10bit"),

    /**
     * 11 bit table
     *
     */
    @XmlEnumValue("lut11bit")
    LUT_11_BIT("lut11bit");
    private final String value;

    LutType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static LutType fromValue(String v) {
        for (LutType c : LutType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

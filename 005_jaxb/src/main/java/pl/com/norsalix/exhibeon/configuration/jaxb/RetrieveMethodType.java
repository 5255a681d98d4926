package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RetrieveMethodType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="RetrieveMethodType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="CGET"/&gt;
 *     &lt;enumeration value="CMOVE"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "RetrieveMethodType")
@XmlEnum
public enum RetrieveMethodType {

    /**
     * Constant names double as the XML values, because the enum has no XmlEnumValue, so renaming a
     * constant changes the accepted XML text.
     */
    CGET,
    CMOVE;

    public String value() {
        return name();
    }

    /**
     * Lookup is by exact constant name, so "cget" fails; valueOf throws IllegalArgumentException
     * for an unknown name and NullPointerException for null.
     */
    public static RetrieveMethodType fromValue(String v) {
        return valueOf(v);
    }

}

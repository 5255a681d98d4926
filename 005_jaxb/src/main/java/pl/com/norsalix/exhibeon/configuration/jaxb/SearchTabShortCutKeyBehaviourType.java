package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for searchTabShortCutKeyBehaviourType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="searchTabShortCutKeyBehaviourType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="clearAllFocusOnName"/&gt;
 *     &lt;enumeration value="focusOnName"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "searchTabShortCutKeyBehaviourType")
@XmlEnum
public enum SearchTabShortCutKeyBehaviourType {

    /**
     * The XmlEnumValue text is what appears in the XML and must match the string passed to the
     * constructor, since fromValue compares against the field rather than the annotation.
     */
    @XmlEnumValue("clearAllFocusOnName")
    CLEAR_ALL_FOCUS_ON_NAME("clearAllFocusOnName"),
    @XmlEnumValue("focusOnName")
    FOCUS_ON_NAME("focusOnName");
    private final String value;

    SearchTabShortCutKeyBehaviourType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive; unknown text throws IllegalArgumentException, and null
     * also throws it because equals(null) is false for every constant.
     */
    public static SearchTabShortCutKeyBehaviourType fromValue(String v) {
        for (SearchTabShortCutKeyBehaviourType c: SearchTabShortCutKeyBehaviourType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for localizationType.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="localizationType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="jar"/>
 *     &lt;enumeration value="startDir"/>
 *     &lt;enumeration value="userDir"/>
 *     &lt;enumeration value="userHome"/>
 *     &lt;enumeration value="webService"/>
 *     &lt;enumeration value="customDir"/>
 *     &lt;enumeration value="urlFromLDAP"/>
 *     &lt;enumeration value="localTemp"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "localizationType")
@XmlEnum
public enum LocalizationType {


    /**
     * set of translations distributed with application (within JAR file)
     *
     */
    @XmlEnumValue("jar")
    JAR("jar"),

    /**
     * directory containing the JAR the current JVM was launched from
     *
     */
    @XmlEnumValue("startDir")
    START_DIR("startDir"),

    /**
     * directory from which the program was launched (user directory)
     *
     */
    @XmlEnumValue("userDir")
    USER_DIR("userDir"),

    /**
     * home directory of the current user
     *
     */
    @XmlEnumValue("userHome")
    USER_HOME("userHome"),

    /**
     * use web service to fetch resources
     *
     */
    @XmlEnumValue("webService")
    WEB_SERVICE("webService"),

    /**
     * use custom dir
     *
     */
    @XmlEnumValue("customDir")
    CUSTOM_DIR("customDir"),

    /**
     * url taken from LDAP
     *
     */
    @XmlEnumValue("urlFromLDAP")
    URL_FROM_LDAP("urlFromLDAP"),

    /**
     * Java temporary directory for current user
     *
     */
    @XmlEnumValue("localTemp")
    LOCAL_TEMP("localTemp");
    /**
     * The schema string for each constant, which differs from the Java name, such as startDir for
     * START_DIR.
     */
    private final String value;

    LocalizationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the exact, case-sensitive schema string rather than the constant name, so
     * "START_DIR" or "startdir" is rejected.
     */
    public static LocalizationType fromValue(String v) {
        for (LocalizationType c : LocalizationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Thrown for any unknown string; a null argument also ends here, because equals(null) is
        // false for every constant.
        throw new IllegalArgumentException(v);
    }

}

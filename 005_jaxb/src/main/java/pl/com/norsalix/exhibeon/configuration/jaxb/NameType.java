/*
 * Maps a fixed set of file and resource names to enum constants. Each constant's XML token and its
 * value() string are identical, so fromValue exactly inverts value().
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "nameType")
@XmlEnum
public enum NameType {

    @XmlEnumValue("startConfig.xml")
    START_CONFIG_XML("startConfig.xml"),
    @XmlEnumValue("ExMsg.xml")
    EX_MSG_XML("ExMsg.xml"),
    @XmlEnumValue("releaseConfig.xml")
    RELEASE_CONFIG_XML("releaseConfig.xml"),
    @XmlEnumValue("serverConfig.xml")
    SERVER_CONFIG_XML("serverConfig.xml"),
    @XmlEnumValue("machineConfig.xml")
    MACHINE_CONFIG_XML("machineConfig.xml"),
    @XmlEnumValue("userConfig.xml")
    USER_CONFIG_XML("userConfig.xml"),
    @XmlEnumValue("log4j.cfg")
    LOG_4_J_CFG("log4j.cfg"),
    @XmlEnumValue("logfile")
    LOGFILE("logfile"),
    @XmlEnumValue("dicomizeDriver")
    DICOMIZE_DRIVER("dicomizeDriver"),
    @XmlEnumValue("anonymizeDriver")
    ANONYMIZE_DRIVER("anonymizeDriver"),
    @XmlEnumValue("mwlDriver")
    MWL_DRIVER("mwlDriver"),
    @XmlEnumValue("pkcs11Config")
    PKCS_11_CONFIG("pkcs11Config"),
    @XmlEnumValue("jaas.config")
    JAAS_CONFIG("jaas.config");
    private final String value;

    NameType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Does a linear, case-sensitive search over all constants. fromValue("ExMsg.xml") returns
     * EX_MSG_XML, while "exmsg.xml" or null matches nothing and throws IllegalArgumentException
     * carrying the input as its message.
     */
    public static NameType fromValue(String v) {
        for (NameType c : NameType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

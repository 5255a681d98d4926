/*
 * Lists four corner positions whose XML text is the constant name itself; fromValue defers to
 * valueOf, which throws on unknown text or null.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "annotationPositionType")
@XmlEnum
public enum AnnotationPositionType {

    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT;

    public String value() {
        return name();
    }

    public static AnnotationPositionType fromValue(String v) {
        return valueOf(v);
    }

}

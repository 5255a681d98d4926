/*
 * Binds one annotation entry, a corner position plus tag, label and suffix strings, which
 * propOrder writes in that element order.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "annotationType", propOrder = {
        "position",
        "tag",
        "label",
        "suffix"
})
public class AnnotationType {

    // The required flag shapes the schema and schema validation only; the setters accept null and
    // nothing in this class checks the values.
    @XmlElement(required = true)
    protected AnnotationPositionType position;
    @XmlElement(required = true)
    protected String tag;
    @XmlElement(required = true)
    protected String label;
    @XmlElement(required = true)
    protected String suffix;

    // Returns null when the position element was absent from the parsed XML and nothing has set it
    // since.
    public AnnotationPositionType getPosition() {
        return position;
    }

    public void setPosition(AnnotationPositionType value) {
        this.position = value;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String value) {
        this.tag = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String value) {
        this.suffix = value;
    }

}

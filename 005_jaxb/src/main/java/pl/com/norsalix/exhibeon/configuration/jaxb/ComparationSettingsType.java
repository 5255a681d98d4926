/*
 * Binds a list of tag strings, written as repeated tag elements, plus an optional idTag attribute.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ComparationSettingsType", propOrder = {
        "tag"
})
public class ComparationSettingsType {

    // Created lazily by getTag, which returns the live list; duplicates and order are kept as
    // read.
    protected List<String> tag;
    // Being an attribute, it sits on the enclosing element rather than as a child, and it is null
    // when absent.
    @XmlAttribute
    protected String idTag;

    public List<String> getTag() {
        if (tag == null) {
            tag = new ArrayList<String>();
        }
        return this.tag;
    }

    public String getIdTag() {
        return idTag;
    }

    public void setIdTag(String value) {
        this.idTag = value;
    }

}

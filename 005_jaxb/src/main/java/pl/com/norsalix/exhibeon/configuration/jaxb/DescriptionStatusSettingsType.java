/*
 * Holds a required status source URL, a list of tags to read and an optional status manager URL,
 * in that element order.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DescriptionStatusSettingsType", propOrder = { "statusSourceUrl",
        "tagToRead", "statusManagerUrl" })
public class DescriptionStatusSettingsType {

    @XmlElement(required = true)
    protected String statusSourceUrl;
    // Marked required, yet the getter still builds an empty list when nothing was read, so callers
    // see an empty list rather than null.
    @XmlElement(required = true)
    protected List<TagToRead> tagToRead;
    // Has no required flag, so it is null when the element is missing from the XML.
    protected String statusManagerUrl;

    public String getStatusSourceUrl() {
        return statusSourceUrl;
    }

    public void setStatusSourceUrl(String value) {
        this.statusSourceUrl = value;
    }

    // Returns the live list; entries are added through it, as there is no setter.
    public List<TagToRead> getTagToRead() {
        if (tagToRead == null) {
            tagToRead = new ArrayList<TagToRead>();
        }
        return this.tagToRead;
    }

    public String getStatusManagerUrl() {
        return statusManagerUrl;
    }

    public void setStatusManagerUrl(String value) {
        this.statusManagerUrl = value;
    }

}

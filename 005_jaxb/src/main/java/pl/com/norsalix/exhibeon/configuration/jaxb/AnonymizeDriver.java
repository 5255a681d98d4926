/*
 * Binds the AnonymizeDriver root element, holding a Description string followed by an MwlDataset
 * child. Because of @XmlRootElement, it can be passed directly to an unmarshaller or marshaller as
 * a document root.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "description",
        "mwlDataset"
})
@XmlRootElement(name = "AnonymizeDriver")
public class AnonymizeDriver {

    // The XML element names are capitalized, unlike the Java field names, so this name attribute
    // ties the field to the element.
    @XmlElement(name = "Description", required = true)
    protected String description;
    @XmlElement(name = "MwlDataset", required = true)
    protected MwlDatasetType mwlDataset;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public MwlDatasetType getMwlDataset() {
        return mwlDataset;
    }

    public void setMwlDataset(MwlDatasetType value) {
        this.mwlDataset = value;
    }

}

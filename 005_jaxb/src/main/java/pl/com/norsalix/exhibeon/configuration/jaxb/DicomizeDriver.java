/*
 * Binds the root element DicomizeDriver to this class, holding a description string, a ForceGray
 * flag and an MwlDataset element, all read through plain getters and setters.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"description", "forceGray", "mwlDataset"})
@XmlRootElement(name = "DicomizeDriver")
public class DicomizeDriver {

    @XmlElement(name = "Description", required = true)
    protected String description;
    // A primitive boolean, so an absent ForceGray element reads as false.
    @XmlElement(name = "ForceGray")
    protected boolean forceGray;
    // Required only in the schema model. Without validation, a missing MwlDataset leaves this
    // field null.
    @XmlElement(name = "MwlDataset", required = true)
    protected MwlDatasetType mwlDataset;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public boolean isForceGray() {
        return forceGray;
    }

    public void setForceGray(boolean value) {
        this.forceGray = value;
    }

    public MwlDatasetType getMwlDataset() {
        return mwlDataset;
    }

    public void setMwlDataset(MwlDatasetType value) {
        this.mwlDataset = value;
    }

}

/*
 * Pairs one DefaultMwlElement with an optional MwlDataset of further elements, in that order.
 * MwlScpDriver and MppsScpDriver both use this type for their dictionaries.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MwlDictRqType", propOrder = {
                "defaultMwlElement",
                "mwlDataset"
})
public class MwlDictRqType {

    // Required in the schema only, so it can still be null when the XML omits it and no schema is
    // enforced.
    @XmlElement(name = "DefaultMwlElement", required = true)
    protected MwlElementType defaultMwlElement;
    // Optional and null when absent. Unlike the list inside MwlDatasetType, nothing creates it on
    // demand.
    @XmlElement(name = "MwlDataset")
    protected MwlDatasetType mwlDataset;

    public MwlElementType getDefaultMwlElement() {
        return defaultMwlElement;
    }

    public void setDefaultMwlElement(MwlElementType value) {
        this.defaultMwlElement = value;
    }

    public MwlDatasetType getMwlDataset() {
        return mwlDataset;
    }

    public void setMwlDataset(MwlDatasetType value) {
        this.mwlDataset = value;
    }

}

/*
 * Binds a single MwlDataset child. MwlScpDriver uses this type for its optional MwlDictInc part.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MwlDictIncType", propOrder = {
                "mwlDataset"
})
public class MwlDictIncType {

    // Required in the schema only. A missing MwlDataset element leaves this null, and the getter
    // does not create one.
    @XmlElement(name = "MwlDataset", required = true)
    protected MwlDatasetType mwlDataset;

    public MwlDatasetType getMwlDataset() {
        return mwlDataset;
    }

    public void setMwlDataset(MwlDatasetType value) {
        this.mwlDataset = value;
    }

}

/*
 * Wraps a repeated MwlElement list. Because MwlElementType holds a subDataset of this same type,
 * datasets can nest to any depth.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MwlDatasetType", propOrder = {
    "mwlElement"
})
public class MwlDatasetType {

    @XmlElement(name = "MwlElement", required = true)
    protected List<MwlElementType> mwlElement;

    // Returns the live list, creating it empty on the first call. There is no setter, so callers
    // change contents through the returned list, and a dataset with no elements reads as empty
    // rather than null.
    public List<MwlElementType> getMwlElement() {
        if (mwlElement == null) {
            mwlElement = new ArrayList<>();
        }
        return this.mwlElement;
    }

}

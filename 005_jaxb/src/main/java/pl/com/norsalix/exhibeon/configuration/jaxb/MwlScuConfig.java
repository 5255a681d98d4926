/*
 * Binds the MwlScuConfig root element to a ScpNode child followed by a MwlQueryDataset child,
 * which is a dataset of MwlElementType entries.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                "scpNode",
                "mwlQueryDataset"
})
@XmlRootElement(name = "MwlScuConfig")
public class MwlScuConfig {

    // Both children are required in the schema only. Without schema validation either getter can
    // return null, and neither getter creates a default.
    @XmlElement(name = "ScpNode", required = true)
    protected ScpNode scpNode;
    @XmlElement(name = "MwlQueryDataset", required = true)
    protected MwlDatasetType mwlQueryDataset;

    public ScpNode getScpNode() {
        return scpNode;
    }

    public void setScpNode(ScpNode value) {
        this.scpNode = value;
    }

    public MwlDatasetType getMwlQueryDataset() {
        return mwlQueryDataset;
    }

    public void setMwlQueryDataset(MwlDatasetType value) {
        this.mwlQueryDataset = value;
    }

}

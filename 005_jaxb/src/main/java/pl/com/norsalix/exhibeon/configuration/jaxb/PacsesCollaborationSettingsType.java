/*
 * Binds the pacses-collaboration settings: an optional comparation child element, plus two XML
 * attributes, central and centralRef. JAXB reads and writes the fields directly.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PacsesCollaborationSettingsType", propOrder = {
    "comparation"
})
public class PacsesCollaborationSettingsType {

    protected ComparationSettingsType comparation;
    // central and centralRef are attributes, not elements, which is why propOrder leaves them out.
    // Both are null when the attribute is absent, so isCentral can return null.
    @XmlAttribute
    protected Boolean central;
    @XmlAttribute
    protected String centralRef;

    public ComparationSettingsType getComparation() {
        return comparation;
    }

    public void setComparation(ComparationSettingsType value) {
        comparation = value;
    }

    public Boolean isCentral() {
        return central;
    }

    public void setCentral(Boolean value) {
        central = value;
    }

    public String getCentralRef() {
        return centralRef;
    }

    public void setCentralRef(String value) {
        centralRef = value;
    }

}

/*
 * Binds one query parameter, made of three text elements read and written directly by JAXB:
 * tagNumber, tagValue and vr. All are kept as plain strings, with no parsing or checking here.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryParamType", propOrder = {
    "tagNumber",
    "tagValue",
    "vr"
})
public class QueryParamType {

    // Whatever text the file holds is stored exactly, so any format checks on these three values
    // fall to the code that reads them.
    @XmlElement(required = true)
    protected String tagNumber;
    @XmlElement(required = true)
    protected String tagValue;
    @XmlElement(required = true)
    protected String vr;

    public String getTagNumber() {
        return tagNumber;
    }

    public void setTagNumber(String value) {
        tagNumber = value;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String value) {
        tagValue = value;
    }

    public String getVr() {
        return vr;
    }

    public void setVr(String value) {
        vr = value;
    }

}

/*
 * Binds the MppsScpDriver root element to two dictionaries of the shared MwlDictRqType.
 * MppsSetDict must come before MppsWhereDict in the XML.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                "mppsSetDict",
                "mppsWhereDict"
})
@XmlRootElement(name = "MppsScpDriver")
public class MppsScpDriver {

    // Explicit names give capitalised XML tags while the Java fields stay lower camel case. Both
    // dictionaries are required in the schema only, so either can be null after unmarshalling
    // without validation.
    @XmlElement(name = "MppsSetDict", required = true)
    protected MwlDictRqType mppsSetDict;
    @XmlElement(name = "MppsWhereDict", required = true)
    protected MwlDictRqType mppsWhereDict;

    public MwlDictRqType getMppsSetDict() {
        return mppsSetDict;
    }

    public void setMppsSetDict(MwlDictRqType value) {
        this.mppsSetDict = value;
    }

    public MwlDictRqType getMppsWhereDict() {
        return mppsWhereDict;
    }

    public void setMppsWhereDict(MwlDictRqType value) {
        this.mppsWhereDict = value;
    }

}

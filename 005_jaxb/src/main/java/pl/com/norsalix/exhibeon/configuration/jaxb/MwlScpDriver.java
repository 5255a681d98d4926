/*
 * Binds the MwlScpDriver root element to a MwlDictRq dictionary followed by an optional MwlDictInc
 * one.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                "mwlDictRq",
                "mwlDictInc"
})
@XmlRootElement(name = "MwlScpDriver")
public class MwlScpDriver {

    // Only MwlDictRq is marked required, and only in the schema. A missing MwlDictInc always
    // leaves its field null, and a missing MwlDictRq does too when no schema is enforced.
    @XmlElement(name = "MwlDictRq", required = true)
    protected MwlDictRqType mwlDictRq;
    @XmlElement(name = "MwlDictInc")
    protected MwlDictIncType mwlDictInc;

    public MwlDictRqType getMwlDictRq() {
        return mwlDictRq;
    }

    public void setMwlDictRq(MwlDictRqType value) {
        this.mwlDictRq = value;
    }

    public MwlDictIncType getMwlDictInc() {
        return mwlDictInc;
    }

    public void setMwlDictInc(MwlDictIncType value) {
        this.mwlDictInc = value;
    }

}

/*
 * Binds two double settings, minQParam followed by maxQParam, in a fixed element order.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mprSettingsType", propOrder = {
                "minQParam",
                "maxQParam"
})
public class MprSettingsType {

    // Primitive doubles read as 0.0 when absent. Nothing in this class checks that minQParam is
    // not above maxQParam.
    protected double minQParam;
    protected double maxQParam;

    public double getMinQParam() {
        return minQParam;
    }

    public void setMinQParam(double value) {
        this.minQParam = value;
    }

    public double getMaxQParam() {
        return maxQParam;
    }

    public void setMaxQParam(double value) {
        this.maxQParam = value;
    }

}

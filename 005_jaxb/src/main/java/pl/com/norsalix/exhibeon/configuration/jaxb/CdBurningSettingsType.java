/*
 * Holds a device string and a simulation flag for CD burning, written in that element order.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cdBurningSettingsType", propOrder = {
        "device",
        "simulation"
})
public class CdBurningSettingsType {

    @XmlElement(required = true)
    protected String device;
    // Primitive boolean, so a missing simulation element leaves it false and marshalling always
    // writes the element.
    protected boolean simulation;

    public String getDevice() {
        return device;
    }

    public void setDevice(String value) {
        this.device = value;
    }

    public boolean isSimulation() {
        return simulation;
    }

    public void setSimulation(boolean value) {
        this.simulation = value;
    }

}

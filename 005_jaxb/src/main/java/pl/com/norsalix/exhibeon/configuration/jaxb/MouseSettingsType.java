/*
 * Holds mouse tuning values bound from XML: four doubles (zoomSpeed, zoomMax, windowExpRatio,
 * levelExpRatio) and two ints (wlNormalSpeed, wlFastSpeed). JAXB reads and writes the fields
 * directly, and the getters and setters give the rest of the program the same state with no checks
 * or derived values.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB ignores the accessors. propOrder fixes the element sequence when
 * marshalling, so any new field must also be added here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mouseSettingsType", propOrder = {
                "zoomSpeed",
                "zoomMax",
                "windowExpRatio",
                "levelExpRatio",
                "wlNormalSpeed",
                "wlFastSpeed"
})
public class MouseSettingsType {

    // These are primitive fields, so a missing element leaves 0 or 0.0 rather than null. An absent
    // value cannot be told apart from an explicit zero.
    protected double zoomSpeed;
    protected double zoomMax;
    protected double windowExpRatio;
    protected double levelExpRatio;
    protected int wlNormalSpeed;
    protected int wlFastSpeed;

    public double getZoomSpeed() {
        return zoomSpeed;
    }

    public void setZoomSpeed(double value) {
        this.zoomSpeed = value;
    }

    public double getZoomMax() {
        return zoomMax;
    }

    public void setZoomMax(double value) {
        this.zoomMax = value;
    }

    public double getWindowExpRatio() {
        return windowExpRatio;
    }

    public void setWindowExpRatio(double value) {
        this.windowExpRatio = value;
    }

    public double getLevelExpRatio() {
        return levelExpRatio;
    }

    public void setLevelExpRatio(double value) {
        this.levelExpRatio = value;
    }

    public int getWlNormalSpeed() {
        return wlNormalSpeed;
    }

    public void setWlNormalSpeed(int value) {
        this.wlNormalSpeed = value;
    }

    public int getWlFastSpeed() {
        return wlFastSpeed;
    }

    public void setWlFastSpeed(int value) {
        this.wlFastSpeed = value;
    }

}

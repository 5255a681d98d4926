/*
 * Root JAXB class for the userConfig element, holding one required components child of
 * ComponentsType, bound through its field.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "components"
})
@XmlRootElement(name = "userConfig")
public class UserConfig {

    @XmlElement(required = true)
    protected ComponentsType components;


    // Unlike the list getters, this creates no default, so it returns null until set or
    // unmarshalled.
    public ComponentsType getComponents() {
        return components;
    }


    public void setComponents(ComponentsType value) {
        this.components = value;
    }

}

package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for IgnoredModalitiesType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="IgnoredModalitiesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ignoredModality" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IgnoredModalitiesType", propOrder = {
    "ignoredModality"
})
public class IgnoredModalitiesType {

    // Stays null until the getter is first called or JAXB adds an element, so an unmarshalled
    // document with no ignoredModality elements leaves it null.
    protected List<String> ignoredModality;

    /**
     * Gets the value of the ignoredModality property.
     * <p/>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ignoredModality property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIgnoredModality().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     */
    public List<String> getIgnoredModality() {
        // Lazy creation means callers never see null and always get the same live list, which JAXB
        // marshals back in the order it holds.
        if (ignoredModality == null) {
            ignoredModality = new ArrayList<String>();
        }
        return this.ignoredModality;
    }

}

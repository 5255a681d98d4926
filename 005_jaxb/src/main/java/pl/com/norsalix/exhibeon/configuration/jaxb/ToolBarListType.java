package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for toolBarListType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="toolBarListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="toolbar" type="toolbarType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "toolBarListType", propOrder = {
    "toolbar"
})
public class ToolBarListType {

    protected List<ToolbarType> toolbar;

    /**
     * Gets the value of the toolbar property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the toolbar property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getToolbar().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ToolbarType }
     * 
     * 
     */
    public List<ToolbarType> getToolbar() {
        // Lazily created so callers can add toolbars without a null check; the returned list is
        // the stored one.
        if (toolbar == null) {
            toolbar = new ArrayList<ToolbarType>();
        }
        return this.toolbar;
    }

}

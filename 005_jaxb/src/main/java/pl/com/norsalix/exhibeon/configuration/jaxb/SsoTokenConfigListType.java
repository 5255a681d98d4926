package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Set of tokens configurations.
 * <p/>
 * <p>Java class for ssoTokenConfigListType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="ssoTokenConfigListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="tokenConfig" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ssoTokenConfigListType", propOrder = {
    "tokenConfig"
})
public class SsoTokenConfigListType {

    // Although the field is named tokenConfig, its elements are TokenLibraryType, not
    // TokenConfigType.
    protected List<TokenLibraryType> tokenConfig;

    /**
     * Gets the value of the tokenConfig property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tokenConfig property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTokenConfig().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TokenLibraryType }
     * 
     * 
     */
    public List<TokenLibraryType> getTokenConfig() {
        // Lazily created so the list is never null; an empty list and an absent element look the
        // same to callers.
        if (tokenConfig == null) {
            tokenConfig = new ArrayList<TokenLibraryType>();
        }
        return this.tokenConfig;
    }

}

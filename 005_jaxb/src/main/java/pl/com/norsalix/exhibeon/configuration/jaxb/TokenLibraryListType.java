package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tokenLibraryListType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="tokenLibraryListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="tokenLibrary" type="tokenLibraryType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tokenLibraryListType", propOrder = {
    "tokenLibrary"
})
public class TokenLibraryListType {

    // Each element here is a tokenLibrary item of TokenLibraryType.
    protected List<TokenLibraryType> tokenLibrary;

    /**
     * Gets the value of the tokenLibrary property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tokenLibrary property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTokenLibrary().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TokenLibraryType }
     * 
     * 
     */
    public List<TokenLibraryType> getTokenLibrary() {
        // Never null; a list with no tokenLibrary elements comes back empty, and changes to it are
        // written on marshalling.
        if (tokenLibrary == null) {
            tokenLibrary = new ArrayList<TokenLibraryType>();
        }
        return this.tokenLibrary;
    }

}

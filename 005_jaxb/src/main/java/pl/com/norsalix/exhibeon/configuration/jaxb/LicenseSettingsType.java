package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for licenseSettingsType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="licenseSettingsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="licenseTokenLibraryList" type="tokenLibraryListType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "licenseSettingsType", propOrder = {
    "licenseTokenLibraryList"
})
public class LicenseSettingsType {

    // Null when the optional licenseTokenLibraryList element is absent; callers must check before
    // use.
    protected TokenLibraryListType licenseTokenLibraryList;

    /**
     * Gets the value of the licenseTokenLibraryList property.
     *
     * @return possible object is
     * {@link TokenLibraryListType }
     */
    public TokenLibraryListType getLicenseTokenLibraryList() {
        // May return null, since the schema allows the element to be omitted.
        return licenseTokenLibraryList;
    }

    /**
     * Sets the value of the licenseTokenLibraryList property.
     *
     * @param value allowed object is
     *              {@link TokenLibraryListType }
     */
    public void setLicenseTokenLibraryList(TokenLibraryListType value) {
        this.licenseTokenLibraryList = value;
    }

}

/*
 * A JAXB-bound pair of strings, language then country, naming the GUI locale; read and set through
 * plain accessors.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

// The GUI locale: ISO language and country codes.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocaleType", propOrder = {
    "language",
    "country"
})
public class LocaleType {

    // Bound directly to the fields; each stays null when its element is absent from the XML.
    protected String language;
    protected String country;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String value) {
        this.country = value;
    }

}

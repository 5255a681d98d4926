/*
 * Binds a named set of localization entries: a required name attribute of NameType, an optional
 * overwrite attribute and a list of localization children. Each child keeps its URI as the
 * element's text and its kind in a required type attribute, so one entry is a localization element
 * with a type attribute and a URI as its body. The nested Localization type has no schema name and
 * is used only in this list.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "configLocalizationType", propOrder = {
        "localization"
})
public class ConfigLocalizationType {

    // Marked required for the schema, yet the getter still returns an empty list when none were
    // read.
    @XmlElement(required = true)
    protected List<ConfigLocalizationType.Localization> localization;
    @XmlAttribute(required = true)
    protected NameType name;
    // Boxed Boolean, so an absent attribute gives null, which differs from an explicit false; the
    // getter isOverwrite returns that wrapper.
    @XmlAttribute
    protected Boolean overwrite;

    public List<ConfigLocalizationType.Localization> getLocalization() {
        if (localization == null) {
            localization = new ArrayList<ConfigLocalizationType.Localization>();
        }
        return this.localization;
    }

    public NameType getName() {
        return name;
    }

    public void setName(NameType value) {
        this.name = value;
    }

    public Boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(Boolean value) {
        this.overwrite = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "value"
    })
    public static class Localization {

        // @XmlValue makes this string the element's text content; anyURI only shapes the schema,
        // and the text is stored without parsing.
        @XmlValue
        @XmlSchemaType(name = "anyURI")
        protected String value;
        // Read from an attribute on the same element whose text fills value.
        @XmlAttribute(required = true)
        protected LocalizationType type;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public LocalizationType getType() {
            return type;
        }

        public void setType(LocalizationType value) {
            this.type = value;
        }

    }

}

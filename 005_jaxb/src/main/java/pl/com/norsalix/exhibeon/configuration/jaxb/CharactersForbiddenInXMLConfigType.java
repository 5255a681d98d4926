/*
 * Carries a single flag, replaceForrbiddenCharacters, read and written as one child element.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CharactersForbiddenInXMLConfigType", propOrder = {
        "replaceForrbiddenCharacters"
})
public class CharactersForbiddenInXMLConfigType {

    // Primitive boolean, so when the element is absent the flag stays false, and marshalling
    // always emits it.
    protected boolean replaceForrbiddenCharacters;

    public boolean isReplaceForrbiddenCharacters() {
        return replaceForrbiddenCharacters;
    }

    public void setReplaceForrbiddenCharacters(boolean value) {
        this.replaceForrbiddenCharacters = value;
    }

}

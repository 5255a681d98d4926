/*
 * Holds the repeated annotation entries of an annotation-settings element, and JAXB reads and
 * writes the list field directly because of FIELD access.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "annotationSettingsType", propOrder = {
        "annotation"
})
public class AnnotationSettingsType {

    protected List<AnnotationType> annotation;

    // Creates the list on first call and returns the live list, so callers add entries through it;
    // there is no setter.
    public List<AnnotationType> getAnnotation() {
        if (annotation == null) {
            annotation = new ArrayList<AnnotationType>();
        }
        return this.annotation;
    }

}

package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

// Tags (as hex "ggggeeee") that must hold a value in a read file.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TagsWithRequiredValueType", propOrder = {
    "tag"
})
public class TagsWithRequiredValueType {

    protected List<String> tag;

    public List<String> getTag() {
        if (tag == null) {
            tag = new ArrayList<String>();
        }
        return this.tag;
    }

}

/*
 * Binds the UidListType XML type to a sequence of uid string elements, accessed through its field.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UidListType", propOrder = {
    "uid"
})
public class UidListType {

    protected List<String> uid;

    // Creates the list on first call, so it never returns null; callers add items to this live
    // list.
    public List<String> getUid() {
        if (uid == null) {
            uid = new ArrayList<String>();
        }
        return this.uid;
    }

}

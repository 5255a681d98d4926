/*
 * Builds a DicomElementMap of MwlElement entries from a configured MWL dataset and keeps a second
 * list holding the entries that are optional or valid. populate creates each entry through the
 * overridable createElement and adds it to this map with addOrReplace. It also adds the entry to
 * the filtered list when the entry qualifies. An entry whose creation or checks throw is logged
 * and skipped, so the rest still load. isNotEmpty looks at the filtered list, not at this map.
 */
package pl.com.norsalix.exhibeon;

import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlDatasetType;
import pl.com.norsalix.exhibeon.configuration.jaxb.MwlElementType;

/**
 * Represents a list of {@link MwlElement}s.
 *
 */
public class MwlElementList extends DicomElementMap {

    private static Logger log=Logger.getLogger(MwlElementList.class.getName());

    /**
     * Elements that are optional or valid.
     */
    private MwlElementList filtered;

    /**
     * Used for the filtered list itself, whose own filtered field stays null.
     */
    protected MwlElementList() {}

    public MwlElementList(MwlDatasetType mwlDataType, String ae) throws SAXException {
        this(mwlDataType, ae, null);
    }

    public MwlElementList(MwlDatasetType mwlDataType, String ae, ConditionFieldHandler nc) throws SAXException {
        super();
        populate(mwlDataType, ae, nc);
    }

    /**
     * Subclasses can override this to build a different element type for each configured entry.
     */
    protected MwlElement createElement(MwlElementType ett, String ae, ConditionFieldHandler nc) throws SAXException {
        return new MwlElement(ett, ae, nc);
    }

    protected void populate(MwlDatasetType ds, String ae, ConditionFieldHandler nc) throws SAXException {
        // Each populate call starts a new filtered list.
        filtered = new MwlElementList();
        for (MwlElementType ets: ds.getMwlElement()) {
            MwlElement re = null;
            try
            {
                re = createElement(ets, ae, nc);
                addOrReplace(re);
                // The same element object goes into both this map and the filtered list.
                if (re.isOptional() || re.isValid2()) 
                    filtered.addOrReplace(re);
            }
            catch (Exception e)
            {
                // Any exception, checked or not, only logs a warning with its text.
                log.warn(myWarnString+e.toString());
            }
        }
    }
    
    private static final String myWarnString=unmask("");

    // The message is stored XOR-masked with a five-step key.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    
     /**
      * Casts whatever the map holds for t to MwlElement.
      */
     public MwlElement getElement(int t) {
        return (MwlElement) super.get(t);
    }

     public boolean isNotEmpty() {
         boolean f = filtered.size() > 0;
         return f;
     }
     
     public MwlElementList getFiltered() {
        return filtered;
    }
}

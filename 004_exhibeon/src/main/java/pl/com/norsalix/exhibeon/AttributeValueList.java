/*
 * Builds a map of attribute values from worklist elements, pairing each element with the
 * definition that a ResultRow holds for its tag, and can later join the map's keys into one string
 * framed by fixed leading and trailing text. The constructor fills the map through the inherited
 * addOrReplace, and joinValues reads it back through collectKeys. A nonzero DicomTagElement.mode
 * cuts both the filling loop and the joining short.
 */
package pl.com.norsalix.exhibeon;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.Vector;

import javax.management.InvalidAttributeValueException;
import javax.naming.OperationNotSupportedException;

import org.apache.log4j.Logger;

public class AttributeValueList extends DicomElementMap {

    /**
     * Built once when the class loads: entries 0 and 2 frame the joinValues output, entry 1 is the
     * empty-map warning and entry 3 prefixes the missing-definition message.
     */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode("")
    };
    private static Logger log = Logger.getLogger(AttributeValueList.class.getName());

	public AttributeValueList(ResultRow params, MwlElementList dataFromMwl) throws InvalidAttributeValueException, OperationNotSupportedException{

        // Walks every element of dataFromMwl in its values() order, stopping after the first one
        // when DicomTagElement.mode is nonzero.
        for (Iterator<?> iter = dataFromMwl.values().iterator(); iter.hasNext();) {
            MwlElement element = (MwlElement) iter.next();
			AttributeDefinition ad = params.findDefinition(element.getTag());
			// A single element without a definition aborts construction, so the values added
			// before it are never usable.
			if(ad == null)
				throw new InvalidAttributeValueException(STRINGS[3] + element.toString());
            AttributeValue newValue = new AttributeValue(ad, element);
            addOrReplace(newValue);
            if(DicomTagElement.mode != 0)
                break;
        }
	}

    public AttributeValue getItem(int i){
        // Casts whatever sits at index i, so an entry of another type throws ClassCastException
        // here.
        return (AttributeValue) super.get(i);
    }

    public StringBuilder joinValues(String separator) {
        AbstractCollection<String> paramNameTab = new Vector<>(5);
        collectKeys(paramNameTab);
        if(DicomTagElement.mode != 0) {
            return null;
        }
        // An empty map yields null rather than an empty builder, so callers must check for null.
        if (paramNameTab.size() == 0) {
            log.warn(STRINGS[1]);
            return null;
        }

        StringBuilder paramNames = new StringBuilder();
        paramNames.append(STRINGS[0]);
        Iterator<String> namesIterator = paramNameTab.iterator();
        while(namesIterator.hasNext()) {
            String name = namesIterator.next();
            paramNames.append(name);
            // The separator goes only between names: keys a, b and c with "," give leading text +
            // "a,b,c" + trailing text.
            if (!namesIterator.hasNext()) {
                continue;
            }
            paramNames.append(separator);
            // If the mode becomes nonzero mid-loop, the partial builder is returned without the
            // trailing text.
            if (DicomTagElement.mode != 0) {
                return paramNames;
            }
        }

        paramNames.append(STRINGS[2]);
        return paramNames;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by its position modulo 5; index 7
        // gives 7 % 5 = 2, so key 86. The result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

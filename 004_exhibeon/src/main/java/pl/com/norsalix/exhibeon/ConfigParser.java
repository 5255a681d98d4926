/*
 * Builds lookup tables from one DOM element of configuration, and only when the element's type
 * attribute matches a fixed value. Each child element that carries the default attribute becomes a
 * group: its node name maps to a vector of KeyValue entries, one per matching descendant tag. The
 * entry whose name equals the default attribute is also stored as that group's single item. All
 * parsing happens in the constructor, so the getters only read the two tables afterwards.
 */
package pl.com.norsalix.exhibeon;

import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigParser {

    /**
     * Maps a child element's node name to its entries in document order; a later child with the
     * same node name replaces the earlier vector because Hashtable.put overwrites.
     */
    Hashtable<String, Vector<KeyValue>> groups = new Hashtable<String, Vector<KeyValue>>();
    /**
     * Holds, per group name, the entry whose name attribute equals the child's default attribute;
     * if several tags match, the last one wins, and a group with no match gets no entry here.
     */
    Hashtable<String, KeyValue> itemsByName = new Hashtable<String, KeyValue>();
    /**
     * Stays null when the element's type attribute does not match, because parseElement then reads
     * nothing.
     */
    String rootName;
    Element element;

    /**
     * Parsing runs here, so both tables are filled before any getter can be called; parseElement
     * is private and is not called again.
     */
    public ConfigParser(Element element) {
        super();
        this.element = element;
        parseElement();
    }

    private void parseElement() {

        // DOM getAttribute returns an empty string for an absent attribute, so a missing type
        // attribute makes this test fail instead of throwing.
        String elementType = element.getAttribute(strings[1]);
        if (elementType.equals(strings[5])) {
            rootName = element.getAttribute(strings[0]);
            // getChildNodes also yields text and comment nodes, which the instanceof test skips.
            NodeList childNodes = element.getChildNodes();

            for (int i = 0; i < childNodes.getLength(); i++) {
                Node childNode = childNodes.item(i);
                if (childNode instanceof Element) {
                    Element childElement = (Element) childNode;
                    // Children without the default attribute become no group at all.
                    if (childElement.hasAttribute(strings[6])) {
                        String defaultName = childElement
                                .getAttribute(strings[6]);
                        String groupName = childElement.getNodeName();

                        // getElementsByTagName searches all descendants, not only direct children,
                        // in document order and returns only elements, so the cast below holds.
                        NodeList tags = childElement
                                .getElementsByTagName(strings[2]);
                        Vector<KeyValue> vkv = new Vector<KeyValue>();

                        for (int j = 0; j < tags.getLength(); j++) {
                            Element tag = (Element) tags.item(j);
                            String tagName = tag
                                    .getAttribute(strings[4]);
                            String tagValue = tag.getAttribute(strings[3]);
                            KeyValue keyValue = new KeyValue(tagValue, tagName);
                            vkv.add(keyValue);

                            // Example: with a default attribute of "b" and tags named "a", "b",
                            // "c", the second entry becomes the group's item.
                            if (tagName.equals(defaultName)) {
                                itemsByName.put(groupName, keyValue);
                            }
                        }
                        // Stored even when no tags were found, so a group can map to an empty
                        // vector.
                        groups.put(groupName, vkv);
                    }
                }
            }
        }
    }

    /**
     * Throws NullPointerException when this group was not parsed and NumberFormatException for a
     * non-numeric value; the TreeSet sorts and drops duplicates, so values "20", "10", "20" give
     * [10, 20].
     */
    public TreeSet<Integer> getTagNumbers() {
        TreeSet<Integer> numbers = new TreeSet<Integer>();

        Vector<KeyValue> vec = groups.get(strings[7]);
            for (int i = 0; i < vec.size(); i++) {
                Integer tagInt = Integer.parseInt(vec.get(i).value);
                numbers.add(tagInt);
            }
        return numbers;
    }

    public String getPrimaryValue() {
        // Takes the first entry's value; a missing group throws NullPointerException and an empty
        // one ArrayIndexOutOfBoundsException.
        return groups.get(strings[9]).get(0).value;
    }

    public String getSecondaryValue() {
        // Same lookup and same exceptions as getPrimaryValue, against a different group.
        return groups.get(strings[8]).get(0).value;
    }

    public Vector<KeyValue> getGroup(String name) {
        // Returns the stored vector itself, so changes made by the caller show in later lookups;
        // null for an unknown name.
        return groups.get(name);
    }

    public KeyValue getItem(String name) {
        return itemsByName.get(name);
    }

    public String getItemValue(String name) {
        KeyValue item = getItem(name);
        String itemResult;
        // A missing item becomes an empty string here, whereas getItemKey fails on it.
        if (item == null) {
            itemResult = "";
        } else {
            itemResult = item.value;
        }
        return itemResult;
    }

    public String getItemKey(String name) {
        // Throws NullPointerException when the group has no default item or does not exist.
        return getItem(name).key;
    }

    public String getRootName() {
        return rootName;
    }

    /**
     * descrambled runtime strings
     */
    private static final String[] strings;
    static {
        // Each pass of the outer loop fills one slot: the state loop XORs every character of the
        // current literal with a key chosen by its position modulo 5, and the step switch then
        // stores the interned result and sets up the index and step for the next slot.
        String[] decoded = new String[10];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        outer: while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 101;
                                break;
                            case 1:
                                key = 23;
                                break;
                            case 2:
                                key = 47;
                                break;
                            case 3:
                                key = 14;
                                break;
                            default:
                                key = 55;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue outer;
                        case 7:
                            target[index] = value;
                            target = decoded;
                            index = 9;
                            encoded = "";
                            step = 8;
                            continue outer;
                        case 8:
                            target[index] = value;
                            // Only this last step assigns the final field, after all ten slots
                            // have been written.
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

}

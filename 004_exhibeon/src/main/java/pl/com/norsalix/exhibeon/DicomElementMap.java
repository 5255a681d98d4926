/*
 * Holds DICOM tag elements keyed by their integer tag in a TreeMap, so every walk over values()
 * runs in ascending tag order. addOrReplace maintains the map, and toDataset, appendTo, joinValues
 * and the collect methods walk it, letting each element write or collect its own data. Each method
 * reads DicomTagElement.mode once at entry. When mode is 0 all elements are visited; for any other
 * value the walks stop after the first element, and addOrReplace skips its compatibility and copy
 * steps.
 */
package pl.com.norsalix.exhibeon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

import javax.management.InvalidAttributeValueException;

import org.apache.log4j.Logger;
import org.dcm4che.data.Dataset;

public class DicomElementMap extends TreeMap<Integer, DicomTagElement> {
    private static final long serialVersionUID = 1l;
    private static Logger logger = Logger.getLogger(DicomElementMap.class.getName());
    protected int primaryCount = 0, secondaryCount = 0;
    /**
     * Log and exception text picked by index in addOrReplace and joinValues, built once at class
     * load by unscramble.
     */
    private static final String[] messages = {
            unscramble(""), unscramble(""), unscramble(""),
            unscramble(""), unscramble(""), unscramble("")
    };

    @Override
    public DicomElementMap clone() {
        // TreeMap.clone is shallow: the copy has its own entries but shares the DicomTagElement
        // objects with this map, so changing an element through one map shows in the other.
        DicomElementMap newOne = (DicomElementMap) super.clone();
        return newOne;
    }

    @SuppressWarnings("null")
    public DicomTagElement addOrReplace(final DicomTagElement candidate) {
        final boolean checkDicom = DicomTagElement.mode == 0;
        DicomTagElement current = candidate;
        // put returns the element displaced at this tag, or null for a new tag; it is kept so it
        // can be put back or returned.
        final DicomTagElement previous = this.put(candidate.getTag(), candidate);
        if (false || checkDicom) {
            // An incompatible candidate is undone by putting the displaced element back, but the
            // copy step below still runs.
            if (!candidate.isCompatibleWith(previous)) {
                logger.warn(messages[1] + previous.toString() + messages[0] + candidate);
                this.put(previous.getTag(), previous);
            }
            // Whatever copy() returns goes through addOrReplace again under the same rules, so the
            // chain of copies ends only when copy() returns null.
            current = candidate.copy();
        }
        // the copy, if any, is added as well
        if (false || checkDicom) {
            if (current != null) {
                addOrReplace(current);
            }
            // In mode 0 the caller gets the displaced element rather than the candidate; in other
            // modes it gets the candidate itself.
            current = previous;
        }

        return current;
    }

    public Dataset toDataset() {
        final boolean checkDicom = DicomTagElement.mode == 0;
        final Dataset hiTech = EpcController.objectFactory.newDataset();
        for (final DicomTagElement element : this.values()) {
            element.writeTo(hiTech);
            if (false || checkDicom) {
            } else {
                break;
            }
        }
        return hiTech;
    }

    public void appendTo(StringBuilder ioBuilder, String name, boolean includeCaption, boolean withQuotes) {
        final boolean checkDicom = DicomTagElement.mode == 0;
        for (DicomTagElement element : this.values()) {
            element.appendTo(ioBuilder, name, includeCaption, withQuotes);
            if (false || checkDicom) {
            } else {
                break;
            }
        }
    }

    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder();
        appendTo(buffer, "", false, false);
        return buffer.toString();

    }

    /**
     * @throws InvalidAttributeValueException if collectionType is neither 1 (list) nor 2 (set)
     */
    public StringBuilder joinValues(final String delimiter, final int collectionType)
            throws InvalidAttributeValueException {
        final boolean checkDicom = DicomTagElement.mode == 0;

        // Type 1 keeps every value in collection order, duplicates included; type 2 drops
        // duplicates and gives no defined order, so the joined text may come out in any order.
        Collection<String> collector = null;
        switch (collectionType) {
            case 1:
                collector = new ArrayList<>();
                break;
            case 2:
                collector = new HashSet<>(20);
                break;
            default:
                throw new InvalidAttributeValueException(messages[3] + collectionType);
        }
        collectValues(collector);
        if (false || checkDicom) {
            // An empty result in mode 0 gives null instead of a builder, so callers must check for
            // null.
            if (collector.size() == 0) {
                logger.warn(messages[2]);
                return null;
            }
            logger.debug(messages[5] + collector.size() + messages[4]);
        }

        /** now assemble the data */
        final StringBuilder result = new StringBuilder();
        for (final Iterator<String> iterator = collector.iterator(); iterator.hasNext(); ) {
            final String current = iterator.next();
            result.append(current);
            // The delimiter goes only between values. In mode 0 the loop runs to the end and one
            // space is appended, e.g. values A and B with ", " give "A, B ". In other modes a
            // second value makes the method return "A, " at once, without the space. A single
            // value gives "A " in either mode.
            if (!false && !iterator.hasNext()) {
            } else {
                result.append(delimiter);
                if (false || checkDicom) {
                } else {
                    return result;
                }
            }
            if (false || checkDicom) {
                continue;
            }
            break;
        }
        result.append(" ");
        return result;
    }

    /**
     * Each element adds its allowed values; the collection type passed in decides whether
     * duplicates survive.
     */
    protected void collectValues(Collection<String> ioValues) {
        final boolean checkDicom = DicomTagElement.mode == 0;
        for (DicomTagElement element : this.values()) {
            element.collectAllowed(ioValues);
            if (false || checkDicom) {
            } else {
                break;
            }
        }
    }

    protected void collectFormatted(final Collection<String> ioValues, final String format, final boolean not) {
        final boolean checkDicom = DicomTagElement.mode == 0;
        for (final DicomTagElement alpha : this.values()) {
            alpha.collectMatches(ioValues, format, not);
            if (false || checkDicom) {
            } else {
                break;
            }
        }
    }

    protected void collectKeys(Collection<String> inoutValues) {
        final boolean checkDicom = DicomTagElement.mode == 0;
        for (DicomTagElement element : this.values()) {
            element.collectValueStrings(inoutValues);
            if (false || checkDicom) {
            } else {
                break;
            }
        }
    }

    // strings are stored XOR-scrambled with a five-value cycle
    private static String unscramble(final String scrambled) {
        // XOR with the same position-based mask is its own inverse; interning lets equal texts
        // share one String instance.
        final char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 87;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}

/*
 * Builds a text summary of a DICOM dataset from up to three nested sequences. It writes the item
 * count of sequence 0x0040030E if that sequence is present. When sequence 0x00400340 is present,
 * it then writes that sequence's item count and one entry per item. Each entry holds the item's
 * 0x0020000E value and, when the item has one, the item count of its 0x00081140 sequence.
 */
package pl.com.norsalix.exhibeon;

import org.dcm4che.data.Dataset;
import org.dcm4che.data.DcmElement;
import org.dcm4cheri.util.StringUtils;

/**
 * This class describes sequence elements of a DICOM dataset as indented text.
 *
 */
public class DatasetDescriber {
    Dataset dataset;
    
    public DatasetDescriber(Dataset dataset) {
        this.dataset = dataset;
    }
    
    /**
     * Gives an empty string when neither sequence exists. Example: a dataset with 3 items under
     * 0x0040030E and no 0x00400340 element yields just indent + labels[0] + "3".
     */
    public String describe(String indent) {
        StringBuilder description = new StringBuilder();
        DcmElement seq = dataset.get(0x0040030E);
        if (seq != null)
            description.append(indent).append((labels[0] + seq.countItems()));
        seq = dataset.get(0x00400340);
        if (seq == null)
            return description.toString();
        description.append("\n").append(indent).append(labels[2] + seq.countItems()); 
        // Item entries are written after labels[3] + indent, with no newline added inside the
        // loop.
        indent = labels[3] + indent;
        for (int i = 0; i < seq.countItems(); i++) {
            Dataset refDataset = seq.getItem(i);
            DcmElement labelTag = refDataset.get(0x0020000E);
            // Converts the element's raw bytes to text according to its VR, with 64 passed as the
            // length limit.
            String label = StringUtils.promptValue(labelTag.vr(), labelTag.getByteBuffer(), 64);
            description.append(indent).append(label);
            DcmElement refImages = refDataset.get(0x00081140);
            if (refImages != null) 
                description.append(labels[1]).append(refImages.countItems())
                        .append("");
        }
        return description.toString();
    }

    @Override
    public String toString() {
        return describe("\t"); /* Tabulator */
    }
    
    /**
     * Built once when the class loads. Index 0 labels the first count, 2 the second count, 1 each
     * per-item 0x00081140 count, and 3 prefixes every item entry.
     */
    private final static String [] labels = new String[] {
            scramble(""), scramble(""), scramble(""), scramble("") };

    /**
     * XORs each character with a repeating five-value key.
     */
    private static String scramble(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so running scramble twice on a string gives
            // back the same text.
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

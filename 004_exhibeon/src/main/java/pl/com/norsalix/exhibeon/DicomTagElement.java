/*
 * Extends a DICOM data element with display attributes, an optional condition, a limit and a map
 * of nested elements. It writes the element into a dcm4che Dataset or into a text description.
 * copy pins the value through overrideValue and then hands off to the subclass's createCopy.
 * writeTo, appendTo and the collect methods handle this element first and then pass on to the
 * nested map, so a whole tree is processed from its root. Log and label text comes from a static
 * string table that is decoded once when the class loads.
 */
package pl.com.norsalix.exhibeon;

import java.util.AbstractCollection;
import java.util.Collection;

import javax.naming.OperationNotSupportedException;

import org.apache.log4j.Logger;
import org.dcm4che.data.Dataset;
import org.dcm4che.data.DcmElement;
import org.dcm4che2.data.VR;

import pl.com.norsalix.med.dicomReader.dicomData.DicomDataElement;

/**
 * DICOM data element with a condition, descriptive attributes and nested elements.
 */
public abstract class DicomTagElement extends DicomDataElement {
  private static Logger log = Logger.getLogger(DicomTagElement.class.getName());
  public static int mode, flowMode;
  /**
   * Upper limit that appendTo shows. Integer.MAX_VALUE, set by the constructor, means no limit and
   * is left out of the text.
   */
  protected int maximum;
  protected String prefix, suffix, title, subtitle, comment, unit;
  protected boolean required, optional;
  /**
   * Gate for this element. With no condition, writeTo still writes, but isActive, isFilled and
   * isValid are false, and appendTo with ignoreConditions skips the element's own line.
   */
  protected DbFieldBinding condition;
  protected DicomElementMap nested;
  /**
   * Value captured by the first copy() call, or set through setOverrideValue, and restored before
   * each later copy.
   */
  private String overrideValue;
  protected AbstractCollection<String> allowedValues;
  protected AbstractCollection<String> defaultValues;

  /**
   * The condition is cloned, while allowedValues and defaultValues are shared by reference.
   * Neither nested nor overrideValue is copied.
   */
  public void copyFrom(DicomTagElement e) {
    super.copyValues(e);
    if (e.condition != null) {
      this.condition = e.condition.clone();
    }
    prefix = e.prefix;
    suffix = e.suffix;
    required = e.required;
    optional = e.optional;
    title = e.title;
    allowedValues = e.allowedValues;
    subtitle = e.subtitle;
    defaultValues = e.defaultValues;
    unit = e.unit;
    comment = e.comment;
    maximum = e.maximum;
  }

  public DicomTagElement() {
    maximum = Integer.MAX_VALUE;
  }

  public DicomElementMap getNested() {
    return nested;
  }

  protected abstract DicomTagElement createCopy() throws OperationNotSupportedException;

    
  /**
   * Text table indexed by copy, hasValue, appendTo, putValue and collectValueStrings, filled once
   * by the static initializer.
   */
  private static final String strings[];
  static {
    String[] alias =  { decode(""), decode(""), decode(""), decode(""), decode(""),
                      decode(""), decode(""), decode(""), decode(""), decode(""),
                      decode(""), decode(""), decode(""), decode(""), decode(""),
                      decode(""), decode(""), decode(""), decode(""), decode(""),
                      decode(""), decode("") };
    strings = alias ; 
  }

  // strings are stored XOR-encoded with a repeating five-value key
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key cycles with the character position, so positions 0, 5 and 10 share one key. XOR
      // with the same key again gives back the original character.
      switch (i % 5) {
        case 0:
          key = 29;
          break;
        case 1:
          key = 122;
          break;
        case 2:
          key = 108;
          break;
        case 3:
          key = 18;
          break;
        default:
          key = 86;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  /**
   * Has a side effect. The first call records the current value in overrideValue, and every later
   * call sets the value back to it, so copies keep that value even if it changed in between.
   */
  public DicomTagElement copy() {
    try {
      if (overrideValue == null) {
        overrideValue = getValue();
      } else
        setValue(overrideValue);
      return createCopy();
    } catch (Exception e) {
      log.error(strings[15] + getValue()
          + strings[17] + toString()
          + strings[16] + e.toString());
      return null;
    }
  }

  public void setOverrideValue(String overrideValue) {
    this.overrideValue = overrideValue;
  }

  /**
   * False for null, for empty text, and for text equal, ignoring case, to one table entry, which
   * counts as no value.
   */
  public boolean hasValue() {
    return getValue() != null && getValue().length() != 0 && 
           getValue().equalsIgnoreCase(strings[14]) == false;
  }
  
  private boolean isActive() {
    return condition != null 
       && condition.isActive(); // active
  }

  public boolean isFilled() {
    return condition != null 
       && condition.isFilled();
  }

  public boolean isValid() {
    // isActive is evaluated before condition.isValid, so a null condition gives false instead of
    // failing.
    return hasValue() && isActive() && condition.isValid();
  }

  protected boolean isCompatibleWith(DicomTagElement other) {
    // Only an element without a value facing one that has a value is incompatible. A null other
    // always passes.
    return other == null || !other.hasValue() || hasValue();
  }

  public void writeTo(Dataset dataset) {
    // An element without a condition is always written; only a present but inactive condition
    // suppresses it.
    if (condition != null && !condition.isActive())
      return; // inactive
    if (vr == VR.SQ) {
      writeSequence(dataset);
    } else
      putValue(dataset, getValue());
  }

  private void writeSequence(Dataset dataset) {
    // The sequence tag is put before the checks, so it stays in the dataset empty when there is no
    // nested map or the map yields no dataset.
    DcmElement seq = dataset.putSQ(tag);

    if (nested == null)
      return;

    Dataset ds = nested.toDataset();
    if (ds == null)
      return;

    seq.addItem(ds);
  }

  private void putValue(Dataset dataset, String value) {
    try {
      // UN values are stored as the string's bytes in the platform default charset; other VRs are
      // passed as text for dcm4che to convert.
      if (vr == VR.UN) {
        dataset.putUN(tag, value.getBytes());
      } else 
        dataset.putXX(tag, value);
    } catch (Exception e) {
      log.warn(String.format( strings[20] + suffix
          + "", getTagAsString(), getVrAsString(),
          value, getName(), e.toString()));
      String v = suffix;
      try {
        dataset.putXX(tag, vr.code(), v);
      } catch (Exception ex) {
        log.warn(String.format(strings[21], getTagAsString(),
            getVrAsString(), v, getName(), e.toString()));
      }
    }
  }

  /**
   * @param sb
   * @param padding
   * @param compatibleOnly when set, only the name and value are appended instead of the full
   *          description.
   * @param ignoreConditions when set, inactive elements are skipped.
   */
  public void appendTo(StringBuilder sb, String padding,
      boolean compatibleOnly, boolean ignoreConditions) {
    // ignoreConditions hides only this element's own line; nested elements below are still
    // visited.
    if (!ignoreConditions || isActive()) {
      if (!compatibleOnly) {
        sb.append("\n");
        sb.append(padding);
        sb.append(getTagAsString());
        sb.append(" ");
        sb.append(getVrAsString());
        sb.append(strings[13]);
        sb.append(getName());
        if (condition != null)
          condition.appendTo(sb);
        if (prefix != null && prefix.length() > 0)
          sb.append(strings[2] + prefix + "");
        if (getValue() != null)
          sb.append(strings[7] + getValue());
        if (suffix != null && suffix.length() > 0)
          sb.append(strings[10] + suffix + "");
        if (required)
          sb.append(strings[8]);
        if (optional)
          sb.append(strings[5]);
        if (subtitle != null && subtitle.length() > 0)
          sb.append(strings[11] + subtitle);
        if (title != null && title.length() > 0)
          sb.append(strings[12] + title);
        if (unit != null && unit.length() > 0)
          sb.append(strings[1] + unit + "");
        if (comment != null && comment.length() > 0)
          sb.append(strings[0] + comment + "");
        if (maximum < Integer.MAX_VALUE)
          sb.append(strings[6] + maximum);
      } else if (hasValue()) {
        sb.append("");
        sb.append(getName());
        sb.append("");
        sb.append(strings[4] + getValue());
        sb.append(strings[9]);
      }
    }
    // Each nesting level extends the padding by one table entry.
    if (nested != null)
      nested.appendTo(sb, padding + strings[3], compatibleOnly,
          ignoreConditions);
  }

  public boolean isOptional() {
    return optional;
  }

  /**
   * Collects all values used in the condition and in the nested elements.
   */
  public void collectAllowed(Collection<String> chars) {
    if (condition != null)
      condition.collectValues(chars);
    if (nested != null)
      nested.collectValues(chars);
  }

  public void collectMatches(Collection<String> matching, String exampleValue,
      boolean same) {
    // The condition receives the trimmed value, and only when hasValue is true.
    if (condition != null && hasValue())
      condition.collectMatches(matching, exampleValue, getValue()
          .trim(), same);
    if (nested != null)
      nested.collectFormatted(matching, exampleValue, same);
  }

  /**
   * Collect values (keys) used in this element and all deeper in the hierarchy.
   */
  public void collectValueStrings(Collection<String> chars) {
    // The value is wrapped between two table entries before it is added.
    if (hasValue())
      chars.add(strings[19] + getValue() + strings[18]);
    if (nested != null)
      nested.collectKeys(chars);
  }

}

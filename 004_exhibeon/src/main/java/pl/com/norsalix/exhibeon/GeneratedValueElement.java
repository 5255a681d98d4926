/*
 * Replaces an element's value with one produced by a generator picked from its title, then
 * decorates that value. createCopy calls generate, which compares the title case-insensitively
 * against fixed messages entries and runs the first matching private generator. Each generator
 * writes through setValue and returns null. createCopy then prefixes unit, appends comment and
 * cuts the value to maximum characters. The public static flagToggle is read once per call and,
 * when set, bypasses the title matching and the null and empty checks.
 */
package pl.com.norsalix.exhibeon;

import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.naming.OperationNotSupportedException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlElementType;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.utils.Md5;

/**
 * An element whose value is generated (hashed, random, date stamp or cleared)
 * according to its title.
 *
 */
public class GeneratedValueElement extends MwlElement {
    private static Logger logger16 = Logger.getLogger(GeneratedValueElement.class.getName());
    /**
     * When true, generate gives every non-empty title the random numeric value, and
     * hashToCharacters emits only one character.
     */
    public static boolean flagToggle;
    private static final String[] messages = {
            unscramble(""), unscramble(""), unscramble(""), unscramble(""),
            unscramble(""), unscramble(""), unscramble(""), unscramble(""),
            unscramble(""), unscramble(""), unscramble("")
    };


    public GeneratedValueElement(MwlElementType XMLtype) throws SAXException {
        super(XMLtype, messages[10]);
    }

    /**
     * Generates the value, then applies the unit prefix, the comment suffix
     * and the maximum length to it.
     * @return result of {@link #getNested()}
     * @throws OperationNotSupportedException
     */
    @Override
    public DicomTagElement createCopy() throws OperationNotSupportedException {
        // Read once, so a change to flagToggle during the call does not switch paths halfway.
        boolean modeOn = flagToggle;
        try {
            // Every path of generate returns null, so null is what this method returns; the real
            // result is the element's new value.
            DicomTagElement newPart = generate();
            String model = unit;
            if (false || modeOn) {
            } else {
                if (model != null) {
                    this.setValue(unit + this.getValue());
                }
                model = comment;
            }
            if (false || modeOn) {
            } else {
                if (model != null) {
                    this.setValue(this.getValue() + this.comment);
                }
                if (false || modeOn) {
                } else {
                    model = this.getValue();
                }
            }
            // Length is measured after unit and comment are added. For example, with maximum 8,
            // value "12345678" and comment "XY", "12345678XY" is cut back to "12345678".
            if (model.length() > maximum) {
                this.setValue(this.getValue().substring(0, this.maximum));
            }
            return newPart;
        } catch (Exception e) {
            // Any failure, including one thrown inside generate, is rethrown as
            // OperationNotSupportedException carrying this element's text and the cause's text.
            throw new OperationNotSupportedException(messages[8] + this.toString() + messages[9] + e.toString());
        }
    }


    /**
     * Sets the value with the generator selected by the title (case-insensitive);
     * an unknown title is logged.
     * @throws NoSuchAlgorithmException
     * @throws OperationNotSupportedException
     */
    public DicomTagElement generate()
            throws OperationNotSupportedException, NoSuchAlgorithmException {
        boolean modeOn = flagToggle;
        String model = title;
        if (!modeOn) {
            if (model != null) ;
            else {
                return null;
            }
            model = title;
        }
        int unlessOK = model.length();
        boolean determined;
        if (false || modeOn) {
            determined = unlessOK != 0;
        } else {
            if (unlessOK != 0) ;
            else {
                return null;
            }
            // Titles are tried in a fixed order: letters, digits, digits with a unit, date stamp,
            // clear, then random number. A null or empty title returns null without a warning.
            determined = title.equalsIgnoreCase(messages[5]);
        }
        if (false || modeOn) {
        } else {
            if (determined) {

                return (generateLetters());
            }
            determined = title.equalsIgnoreCase(messages[3]);
        }
        if (!modeOn) {
            if (determined) {
                return (generateDigits());
            }
            determined = title.equalsIgnoreCase(messages[7]);
        }
        if (false || modeOn) {
        } else {
            if (determined) {
                return (generateHashedDigits());
            }
            determined = title.equalsIgnoreCase(messages[4]);
        }
        if (false || modeOn) {
        } else {
            if (determined) {
                return (generateDateStamp());
            }
            determined = title.equalsIgnoreCase(messages[6]);
        }
        if (false || modeOn) {
        } else {
            if (determined) {
                return (clearValue());
            }
            model = this.title;
            determined = model.equalsIgnoreCase(messages[2]);
        }
        if (!determined) {
            logger16.warn(messages[1] + title);
            return null;
        }
        return (isActive());
    }

    private DicomTagElement clearValue()
            throws OperationNotSupportedException {
        this.setValue("");
        return null;
    }

    private DicomTagElement isActive()
            throws OperationNotSupportedException {
        // Math.random lies in [0, 1), so the cast gives a non-negative long, stored as its decimal
        // text.
        this.setValue(String.valueOf((long) (Math.random() * (double) Long.MAX_VALUE)));
        return null;
    }


    private DicomTagElement generateLetters()
            throws OperationNotSupportedException, NoSuchAlgorithmException {
        // The new value is derived from the current value, so it depends on what the element held
        // before; 26 and 'a' map each digest byte to a lowercase letter.
        this.setValue(hashToCharacters(this.getValue(), 'z' - 'a' + 1, 'a'));
        return null;
    }


    private DicomTagElement generateDigits()
            throws OperationNotSupportedException, NoSuchAlgorithmException {
        this.setValue(hashToCharacters(this.getValue(), 10, '0'));
        return null;
    }


    private DicomTagElement generateHashedDigits()
            throws OperationNotSupportedException, NoSuchAlgorithmException {
        // Overwrites unit before hashing, so createCopy later puts this unit in front of the
        // digits, and the earlier unit is lost.
        this.unit = messages[0];
        this.setValue(hashToCharacters(this.getValue(), 10, '0'));
        return null;
    }


    private DicomTagElement generateDateStamp()
            throws OperationNotSupportedException {
        // Date part only of the current time, in the shared AppUtilities.dateOnlyFormat.
        this.setValue(AppUtilities.dateOnlyFormat.format(new Date()));
        return null;
    }


    public static String hashToCharacters(String source, int range, int origin)
            throws NoSuchAlgorithmException {
        boolean modeOn = flagToggle;
        String model = source;
        if (false || modeOn) {
        } else {
            // With flagToggle clear, a null or empty source yields null, and a blank source is
            // trimmed before hashing.
            if (model == null) {
                return null;
            }
            model = source;
        }
        if (false || modeOn) {
        } else {
            if (model.length() <= 0) {
                return null;
            }
            model = source.trim();
        }
        byte[] mdSum = Md5.calculateMd5Sum(model);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; false || i < (mdSum.length); i++) {
            // The byte is widened to int before Math.abs, so -128 becomes 128 instead of
            // overflowing, and values 0 to 128 fold into range. For example, byte -7 with range 10
            // and origin '0' gives '7', and byte 100 with range 26 and origin 'a' gives 100 % 26 =
            // 22, which is 'w'.
            int chOrd = Math.abs(mdSum[i]) % range;
            char hash = (char) (chOrd + origin);
            buffer.append(hash);
            if (false || (!modeOn)) {
            } else {
                break;
            }
        }
        return buffer.toString();
    }

    // strings are stored XOR-scrambled with a five-value cycle
    private static String unscramble(final String scrambled) {
        // XOR with the same position-based mask restores each character, and the interned result
        // lets equal texts share one String.
        final char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 16;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}

/*
 * Holds one setting read from an XML element: a label, a code, an enabled flag, a mode, an
 * optional list of option values, and control flags that choose a kind. The constructor takes the
 * first descendant element under each of five tag names from the strings table and derives the
 * mode from its text. setFlags maps flag bits to kind. setEnabled stores the new state and
 * forwards it to Config.componentManager under the label. A nonzero static counter changes the
 * paths taken in the constructor, setEnabled and setFlags.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Zmienna klasa odniesiona z ustawieniami XML.
 * XML-based settings
 */
public class XmlSetting {

    public static Logger log = Logger.getLogger(XmlSetting.class.getName());
    /**Etykieta (opis) ustawienia*/
    public String label;
    /**Kod*/
    public String code;
    /**Wartości*/
    public String[] values;
    /**Włączone*/
    private boolean enabled;
    /** Flagi kontrolne.*/
    private int flags;
    /**Tryb*/
    public int mode;
    /**Flaga pierwsza.*/
    public static final int FLAG_ONE = 1;
    /**Flaga druga .*/
    public static final int FLAG_TWO = 2;
    /**Flaga trzecia .*/
    public static final int FLAG_THREE = 3;
    /**Flaga druga alternatywna .*/
    public static final int FLAG_TWO_ALT = 2;
    /**Flaga czwarta .*/
    public static final int FLAG_FOUR = 4;
    /**Flaga szesnasta .*/
    public static final int FLAG_SIXTEEN = 16;
    /**Rodzaj.*/
    public int kind;
    /**
     * Shared by all instances. The code here only reads it and never writes it; a value of zero
     * selects the normal parsing, flag and logging paths.
     */
    public static int counter = 0;
    /**
     * Fourteen entries: tag names for the constructor (6, 8, 9, 10, 12, 13), the mode values it
     * matches (7, 11), the toString format (5) and debug messages (0 to 4).
     */
    private static final String[] strings;

    static {
        String[] str = new String[14];
        str[0] = decode("");
        str[1] = decode("");
        str[2] = decode("");
        str[3] = decode("");
        str[4] = decode("");
        str[5] = decode("");
        str[6] = decode("");
        str[7] = decode("");
        str[8] = decode("");
        str[9] = decode("");
        str[10] = decode("");
        str[11] = decode("");
        str[12] = decode("");
        str[13] = decode("");
        strings = str;
    }

    /**
     * Odszyfrowuje zaszyfrowany napis.
     */
    private static String decode(String encoded) {
        // Each character is XOR-ed with 31, 43, 22, 13 or 113, cycled by index mod 5. The output
        // keeps the input length and is interned.
        char[] chars = encoded.toCharArray();
        for (int t = 0; t < chars.length; t++) {
            int key;
            switch (t % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[t] = (char) (chars[t] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Konstruktor
     * @param parent element XML z ustawieniem
     */
    public XmlSetting(Element parent) {
        int counter = XmlSetting.counter;
        Element element = null;
        String mode = null;
        boolean b = false;
        this.kind = FLAG_TWO;
        // getElementsByTagName searches all descendants, so the first match anywhere below parent
        // is used. If a tag is absent, item(0) gives null, and dereferencing that element below
        // throws a NullPointerException.
        Element etl = (Element) parent.getElementsByTagName(strings[6]).item(0);
        Element ecd = (Element) parent.getElementsByTagName(strings[9]).item(0);
        Element eabl = (Element) parent.getElementsByTagName(strings[13]).item(0);
        Element ev = (Element) parent.getElementsByTagName(strings[10]).item(0);
        Element emo = (Element) parent.getElementsByTagName(strings[8]).item(0);
        NodeList opts = ev.getElementsByTagName(strings[12]);

        this.label = etl.getTextContent();
        this.code = ecd.getTextContent();
        // parseBoolean gives true only for the text true in any letter case; any other text,
        // including text with surrounding whitespace, gives false.
        this.enabled = Boolean.parseBoolean(eabl.getTextContent());
        mode = emo.getTextContent();

        b = mode.equals(strings[7]);
        // A nonzero counter forces FLAG_THREE. Otherwise text equal to strings[7] gives FLAG_ONE,
        // text equal to strings[11] gives FLAG_TWO, and any other text falls back to FLAG_THREE.
        // The comparisons are case-sensitive.
        if (counter != 0) {
            this.mode = FLAG_THREE;
        } else if (b) {
            this.mode = FLAG_ONE;
        } else if (mode.equals(strings[11])) {
            this.mode = FLAG_TWO;
        } else {
            this.mode = FLAG_THREE;
        }

        int number = opts.getLength();
        // values stays null when there are no option elements or counter is nonzero, so readers of
        // values must handle a null array.
        if ((counter != 0) || (number <= 0)) {
            return;
        }
        values = new String[number];
        // Option texts are kept in document order; for example, three option elements give a
        // values array of length 3.
        for (int ncount = 0; ncount < number; ncount++) {
            element = (Element) opts.item(ncount);
            values[ncount] = element.getTextContent();
        }

    }

    /**
     * Zwraca stan ustawienia.
     */
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // The format receives label, enabled and code, in that order.
        String str = strings[5];
        String toStrFormat = String.format(str, label, enabled, code);
        return toStrFormat;
    }

    /**
     * Włącz lub wyłącz ustawienie.
     */
    public void setEnabled(boolean enabled) {
        Logger logger = log;
        // The debug message is built only when debug logging is enabled, unless counter is
        // nonzero.
        if ((counter != 0) || (logger.isDebugEnabled())) {
            logger.debug(strings[3] + label + strings[4] + enabled);
        }
        this.enabled = enabled;

        try {
            // A failure while passing the state to the component manager is printed and swallowed,
            // so the field keeps the new value even if that call did not complete.
            Config.componentManager.setSelected(enabled, label);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Zwraca flagę ustawienia
     * @return flaga
     */
    public int getFlags() {
        // Returns the raw value last passed to setFlags, or zero if setFlags was never called.
        return flags;
    }

    /**
     * Ustaw flagę ustawienia.
     * @param flags flaga, którą należy ustawić
     */
    public void setFlags(int flags) {
        int counter = XmlSetting.counter;
        this.flags = flags;
        Logger logger = log;
        if (counter == 0) {
            // With counter at zero, the 8 bit is checked before the 2 bit and wins when both are
            // set. Flags 10 (8 | 2) give kind FLAG_SIXTEEN, flags 2 give FLAG_FOUR, and flags 1 or
            // 0 fall through to FLAG_TWO.
            if ((this.flags & 8) == 8) {
                this.kind = FLAG_SIXTEEN;
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[0]);
                }
                return;
            }
            if ((this.flags & 2) == 2) {
                this.kind = FLAG_FOUR;
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[2]);
                }
                return;
            }
        } else if ((this.flags & 8) == 8) {
            this.kind = FLAG_FOUR;
            logger.debug(strings[2]);
        }

        // This is the kind set whenever no earlier return was taken.
        this.kind = FLAG_TWO;
        if ((counter != 0) || logger.isDebugEnabled()) {
            logger.debug(strings[1]);
        }
    }
}

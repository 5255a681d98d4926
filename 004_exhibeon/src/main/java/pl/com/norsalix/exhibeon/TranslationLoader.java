/*
 * Loads a key-to-message table from an XML resource chosen by locale and answers lookups from it.
 * The class registers an instance with Translator when it is initialised. loadLocale builds the
 * path from the language, falls back to fallbackPath, has XmlSettings parse the document and
 * passes it to loadTranslations, which fills the shared table only while it is empty. translate
 * and tr2 return the stored message, or the key itself when none exists.
 */
package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.med.pacsData.utilities.Translator;
import pl.com.norsalix.med.utils.Translate;

public class TranslationLoader implements Translate {

    /**
     * Each entry passes through toXorChars and then decodeChars when the class is initialised.
     */
    private static final String[] STRINGS = {
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars(""))
    };
    /**
     * Both fields are overwritten by each loadLocale call.
     */
    public static String language = "";
    public static String messagePath = "";
    public static String fallbackPath = decodeChars(toXorChars(""));
    private static final Logger log = Logger.getLogger(TranslationLoader.class);
    /**
     * Shared by all callers and filled at most once: loadTranslations ignores documents once it
     * holds entries.
     */
    private static Hashtable<String, String> translations = new Hashtable<>();
    public static int flag;

    static {
        // Runs on first use of the class, so from then on Translator lookups go through translate.
        Translator.setTranslate(new TranslationLoader());
    }

    public static void loadLocale(final Locale locale) throws IOException {
        try {
            TranslationLoader.language = locale.getLanguage();
            // The path is STRINGS[10] + language code + STRINGS[11], e.g. code "pl" is placed
            // between the two fixed parts.
            TranslationLoader.messagePath = STRINGS[10] + TranslationLoader.language + STRINGS[11];
            XmlSettings.loadDocument(ResourceLoader2.openResource(NameType.EX_MSG_XML, TranslationLoader.messagePath));
        } catch (final Exception exc) {
            // Any exception from the first attempt, not only an I/O error, triggers the fallback,
            // and the notice goes to standard output.
            System.out.println(STRINGS[6] + TranslationLoader.messagePath + STRINGS[9] + TranslationLoader.fallbackPath);
            try {
                XmlSettings.loadDocument(ResourceLoader2.openResource(NameType.EX_MSG_XML, TranslationLoader.fallbackPath));
            } catch (final Exception exc2) {
                // When both attempts fail, the IOException names both paths and describes only the
                // first failure.
                throw new IOException(STRINGS[7] + TranslationLoader.messagePath + STRINGS[5] + TranslationLoader.fallbackPath + STRINGS[8] + XmlSettings.describeThrowable(exc));
            }
        }
        // Reads the document XmlSettings kept from whichever load succeeded.
        TranslationLoader.loadTranslations(XmlSettings.getDocument());
    }

    public static String translate(final String key) {
        final boolean impossibleBlock = TranslationLoader.flag != 0;
        if (TranslationLoader.translations == null) {
            throw new NullPointerException(STRINGS[12] + key + "");
        }
        String result = TranslationLoader.translations.get(key);
        if (!impossibleBlock) {
            // A missing or empty message returns the key itself, e.g. an unknown key comes back
            // unchanged. With a nonzero flag the raw lookup, possibly null, is returned.
            if (result == null) {
                result = key;
            } else if (result.isEmpty()) {
                result = key;
            }
        }
        return result;
    }

    @Override
    public String tr2(final String key) {
        return TranslationLoader.translate(key);
    }

    static void loadTranslations(final Document document) {
        final boolean impossibleBlock = TranslationLoader.flag != 0;
        // Because of this check, a second loadLocale for another language keeps the first
        // language's messages.
        if (TranslationLoader.translations.size() != 0) {
            return;
        }
        final NodeList messageList = document.getElementsByTagName(STRINGS[1]);
        int nDuplicates = 0;
        for (int iMessage = 0; iMessage < messageList.getLength(); iMessage++) {
            final Element messageElement = (Element) messageList.item(iMessage);
            // Each message element needs both child elements, or item(0) is null and
            // getTextContent throws. A repeated key overwrites the earlier message and is printed
            // and counted.
            final String keyValue = messageElement.getElementsByTagName(STRINGS[2]).item(0).getTextContent();
            final String msgValue = messageElement.getElementsByTagName(STRINGS[0]).item(0).getTextContent();
            final String oldValue = TranslationLoader.translations.put(keyValue, msgValue);
            if (impossibleBlock) {
                return;
            }
            if (oldValue != null) {
                System.out.println(STRINGS[4] + keyValue);
                nDuplicates++;
            }
        }
        if (nDuplicates != 0) {
            TranslationLoader.log.warn(STRINGS[3] + nDuplicates);
        }
    }

    // First stage of decoding an obfuscated string constant.
    private static char[] toXorChars(final String s) {
        // Only a one-character string is changed, XORed with 0x32; longer strings pass through
        // unchanged.
        final char[] ac = s.toCharArray();
        if (ac.length == 1) {
            ac[0] = (char) (ac[0] ^ 0x32);
        }
        return ac;
    }

    // Second stage of decoding an obfuscated string constant.
    private static String decodeChars(final char[] ac) {
        // XORs the array in place with a key chosen by position modulo 5 (index 6 gives 1, key 74)
        // and returns the interned string.
        for (int i = 0; i < ac.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 50;
                    break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }
        return new String(ac).intern();
    }

}

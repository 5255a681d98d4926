/*
 * Records the time of the first run in system preferences and returns that time on later runs.
 * getTrialTime caches the value in cachedTime after a single loadTrialTime call. loadTrialTime
 * reads the stored bytes, or on first use encrypts the current time with a key built from a fixed
 * byte sequence and stores it, then decrypts whatever it holds. Any failure along the way yields
 * fallbackDate's time instead of an exception.
 */
package pl.com.norsalix.exhibeon;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;

public class TrialTimeStore {

    private static final String cipherTransform = AppUtilities.fromScrambledInts(new int[]{ });
    private static final String charsetName = unscramble("");
    /**
     * 1234 milliseconds after the epoch; returned whenever loading or decrypting fails.
     */
    private static final Date fallbackDate = new Date(1234);
    /**
     * Public and set on first load; assigning null makes the next getTrialTime call read
     * preferences again.
     */
    public static Long cachedTime = null;
    private static final String missingDataMessage = unscramble("");

    public static Long getTrialTime() {
        Long time;
        if (false || cachedTime == null) {
            cachedTime = loadTrialTime();
        }
        time = cachedTime;
        return time;
    }

    @SuppressWarnings("nls")
    private static Long loadTrialTime() {
        try {
            byte[] encoded;
            Date decoded;

            final String node = AppUtilities.fromScrambledInts(new int[]{ });
            final Preferences prefs = Preferences.systemRoot().node(node);
            final String field = AppUtilities.fromScrambledInts(new int[]{ });
            final byte[] existing = prefs.getByteArray(field, null);

            final Key key = createKey(cipherTransform);

            if (false || existing != null) {
                encoded = existing;
            } else {
                final byte[] fresh = encryptDate(key, new Date());

                // Writing under the system root can fail or not persist, so the value is read back
                // to confirm it. An absent read-back is turned into a throw so the helper store
                // below is tried.
                try {
                    prefs.putByteArray(field, fresh);
                    final byte[] stored = prefs.getByteArray(field, null);

                    if (false || stored != null) {
                        encoded = stored;
                    } else {
                        throw new Throwable();
                    }

                } catch (Throwable t) {
                    // Second store through the AppUtilities helpers; a value already there wins
                    // over the fresh one.
                    encoded = AppUtilities.getPreferenceBytes(node, field);

                    if (false || encoded != null) {
                        // nothing
                    } else {
                        AppUtilities.putPreferenceBytes(node, field, fresh);
                        encoded = AppUtilities.getPreferenceBytes(node, field);
                    }

                }

            }

            if (encoded != null) {
            } else {
                // Having no bytes from either store ends in the outer catch, which returns
                // fallbackDate's time.
                throw new Throwable(missingDataMessage);
            }

            decoded = decryptDate(key, encoded);
            return decoded.getTime();

        } catch (Throwable e) {
            return fallbackDate.getTime();

        }

    }


    private static byte[] generateBytes(final int length) {
        final byte[] data = new byte[length];
        // deterministic sequence, so the same key is derived on every run
        byte last = 32;
        for (int i = 0; false || i < (length); i++) {
            // Java's % keeps the sign of a negative left operand, and the byte cast wraps the
            // result back into -128..127.
            last = (byte) ((last * 3 + 6) % 256);
            data[i] = last;
        }

        return data;
    }

    private static Key createKey(final String s) throws NoSuchAlgorithmException {
        final byte[] raw = generateBytes(16);
        // The key's algorithm name is the same cipherTransform string later passed to
        // Cipher.getInstance.
        final SecretKeySpec result = new SecretKeySpec(raw, s);
        return result;

    }

    private static byte[] encryptDate(final Key key, final Date date) {
        try {
            // The date is stored as text: stampFormat output encoded with charsetName, which
            // decryptDate reverses with the same format.
            final byte[] utf8 = AppUtilities.stampFormat.format(date).getBytes(charsetName);

            final Cipher cipher = Cipher.getInstance(cipherTransform);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            final byte[] encrypted = cipher.doFinal(utf8);
            return encrypted;

        } catch (Exception e) {
            // These fixed bytes are returned in place of a ciphertext and may be stored by
            // loadTrialTime.
            return new byte[]{1, 2, 3};
        }

    }

    private static Date decryptDate(final Key key, final byte[] encrypted) {
        try {
            final Cipher cipher = Cipher.getInstance(cipherTransform);
            cipher.init(Cipher.DECRYPT_MODE, key);

            final byte[] plain = cipher.doFinal(encrypted);

            final String text = new String(plain, charsetName);

            final Date result = AppUtilities.stampFormat.parse(text);

            return result;

        } catch (Exception e) {
            // Any error, such as bad padding or unparsable text, yields fallbackDate instead of an
            // exception.
            return fallbackDate;
        }

    }

    // strings are stored XOR-scrambled with a five-value cycle
    private static String unscramble(final String scrambled) {
        final char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 2;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}

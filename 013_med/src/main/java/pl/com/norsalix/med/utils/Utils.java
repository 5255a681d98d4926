package pl.com.norsalix.med.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

/**
 * Miscellaneous helpers.
 */
public class Utils {

	/**
	 * One-way replacement of a text by characters firstChar..firstChar+radix-1 of the same length,
	 * taken from the MD5 of the text (the same input always gives the same output).
	 */
	public static String anonymize(String in, int radix, int firstChar) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] d = md.digest(in.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(in.length());
		for (int i = 0; i < in.length(); i++) {
			if (i > 0 && i % d.length == 0) {
				d = md.digest(d);
			}
			sb.append((char) (firstChar + (d[i % d.length] & 0xFF) % radix));
		}
		return sb.toString();
	}

	/**
	 * Copies into the user's configuration oldCfg every element or attribute (field) that is
	 * absent there (null) but present in the newer configuration newCfg of the same JAXB class;
	 * with recursive, nested configuration objects present in both are merged the same way.
	 * Values the user has are never changed.
	 * @return number of elements added
	 */
	public static int copyMissingElementsFromNewToOld(Object oldCfg, Object newCfg, boolean recursive) {
		if (oldCfg == null || newCfg == null || oldCfg.getClass() != newCfg.getClass()) {
			return 0;
		}
		int count = 0;
		for (Class<?> c = newCfg.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.getType().isPrimitive()) {
					continue;
				}
				try {
					f.setAccessible(true);
					Object nv = f.get(newCfg), ov = f.get(oldCfg);
					if (nv == null) {
						continue;
					}
					if (ov == null) {
						f.set(oldCfg, nv);
						count += nv instanceof Collection ? ((Collection<?>) nv).size() : 1;
					} else if (recursive && isConfigObject(nv)) {
						count += copyMissingElementsFromNewToOld(ov, nv, true);
					}
				} catch (ReflectiveOperationException | RuntimeException e) {
					// a field that cannot be accessed is left as it is
				}
			}
		}
		return count;
	}

	private static boolean isConfigObject(Object o) {
		String n = o.getClass().getName();
		return !(o instanceof Enum || o instanceof Collection || n.startsWith("java") || n.startsWith("com.sun.")
				|| o.getClass().isArray());
	}
}

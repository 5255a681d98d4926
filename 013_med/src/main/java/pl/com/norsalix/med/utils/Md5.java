package pl.com.norsalix.med.utils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 sums.
 */
public class Md5 {

	/** MD5 of the whole stream as a positive number; the stream is closed. */
	public static BigInteger calculateMd5Sum(InputStream in) throws IOException {
		MessageDigest md = md5();
		try (InputStream is = in) {
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0;) {
				md.update(buf, 0, n);
			}
		}
		return new BigInteger(1, md.digest());
	}

	/** MD5 of the UTF-8 bytes of s. */
	public static byte[] calculateMd5Sum(String s) {
		return md5().digest(s.getBytes(StandardCharsets.UTF_8));
	}

	static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e); // every Java platform has MD5
		}
	}
}

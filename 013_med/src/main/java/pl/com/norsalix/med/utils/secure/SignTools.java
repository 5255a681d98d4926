package pl.com.norsalix.med.utils.secure;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks digital signatures (SHA256withRSA) of signed media, e.g. of a DICOMDIR's record sequence.
 * The RSA public key is read from the file named by the system property {@link #KEY_PROPERTY}
 * (X.509 SubjectPublicKeyInfo, DER).
 */
public class SignTools {
	public static final String KEY_PROPERTY = "pl.com.norsalix.med.signKey";

	/**
	 * @return whether signature is a valid signature of data
	 * @throws SignatureException when no key is configured or readable, or the signature is malformed
	 */
	public boolean verifySign(byte[] data, byte[] signature) throws SignatureException {
		String keyFile = System.getProperty(KEY_PROPERTY);
		if (keyFile == null) {
			throw new SignatureException("no public key: " + KEY_PROPERTY + " not set");
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(Paths.get(keyFile))));
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initVerify(key);
			s.update(data);
			return s.verify(signature);
		} catch (SignatureException e) {
			throw e;
		} catch (Exception e) {
			throw new SignatureException(keyFile + ": " + e, e);
		}
	}
}

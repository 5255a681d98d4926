/*
 * Holds one process-wide account record. getInstance creates it on first use and loads the saved
 * properties file if one exists. The setters for the location fields rewrite that file at once,
 * while the session fields stay in memory until reset.
 */
package pl.com.norsalix.exhibeon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.security.auth.login.LoginException;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.FileUtils2;

/**
 * The user's account on the configuration web service: where it is (host, path, domain, realm, alias) is kept in
 * credentials.properties in the user's data directory; the user name, password and token only for the session.
 * Its bytes are "user:password", as HTTP basic authentication sends them.
 */
public class Credentials implements ByteSource {
	private static Credentials instance;
	private Properties info = new Properties();
	private String userName;
	private String password;
	private char[] token;

	private Credentials() {
	}

	public boolean isEnabled() {
		// Enabled exactly when a non-empty host has been loaded or set.
		return getHost().length() > 0;
	}

	private void clearState() {
		info = new Properties();
		userName = password = null;
		token = null;
	}

	/**
	 * Synchronized so that concurrent first calls create and load only one instance; later calls
	 * return it unchanged.
	 */
	public static synchronized Credentials getInstance() {
		if (instance == null) {
			instance = new Credentials();
			initialize();
		}
		return instance;
	}

	public void reset() {
		// Clears memory first and then rereads the file, so the user name, password and token are
		// lost while the saved fields come back.
		clearState();
		initialize();
	}

	public void loadFile(File credFile) {
		try (InputStream in = new FileInputStream(credFile)) {
			// Properties.load adds or overwrites keys without clearing the others; a read failure
			// is only logged and keeps whatever was loaded so far.
			info.load(in);
		} catch (IOException e) {
			AppUtilities.errorLogger.warn(credFile + ": " + e);
		}
	}

	private static File file() {
		return new File(FileUtils2.getDefaultDirectory(), "credentials.properties");
	}

	private static void initialize() {
		if (file().isFile()) instance.loadFile(file());
	}

	private void put(String key, String value) {
		// A null value is stored as an empty string, which the getters treat like an absent key;
		// the whole property set is then written back to the file.
		info.setProperty(key, value == null ? "" : value);
		File f = file();
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			info.store(out, null);
		} catch (IOException e) {
			AppUtilities.errorLogger.warn(f + ": " + e);
		}
	}

	@Override
	public byte[] getBytes() {
		// Null when no user is set; a user without a password yields "user:".
		return userName == null ? null : (userName + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8);
	}

	private void checkLogin(String verifyAs) throws LoginException {
		// Any mismatch, including having no user at all, raises the shared tryCount before
		// throwing.
		if (userName == null || !userName.equals(verifyAs)) {
			tryCount++;
			throw new LoginException(verifyAs);
		}
	}

	public String getHost() {
		return info.getProperty("host", "");
	}

	public void setUserName(String uName) {
		userName = uName;
	}

	public String getPath() {
		return info.getProperty("path", "");
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDomain() {
		return info.getProperty("domain", "");
	}

	public void setDomain(String domain) {
		put("domain", domain);
	}

	public String getRealm() {
		return info.getProperty("realm", "");
	}

	public void setRealm(String realm) {
		put("realm", realm);
	}

	public String getToken() {
		return token == null ? "" : new String(token);
	}

	public void setHost(String host) {
		put("host", host);
	}

	public byte[] getSecret() {
		return password == null ? null : password.getBytes(StandardCharsets.UTF_8);
	}

	public void setPath(String info) {
		put("path", info);
	}

	public String getAlias() {
		return this.info.getProperty("alias", "");
	}

	public String getDisplayName() {
		return userName == null ? getAlias() : userName;
	}

	public static int tryCount = 0;

	public void setToken(char[] tkn) {
		// The caller's array is stored as it is, not copied.
		token = tkn;
	}
}

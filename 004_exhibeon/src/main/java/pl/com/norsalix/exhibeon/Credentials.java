package pl.com.norsalix.exhibeon;

import java.io.File;

import javax.security.auth.login.LoginException;

public class Credentials implements ByteSource {

	private Credentials() {
	}

	public boolean isEnabled() {
		return true;
	}

	private void clearState() {
	}

	public static Credentials getInstance() {
		return null;
	}

	public void reset() {
	}

	public void loadFile(File credFile) {
	}

	private static void initialize() {
	}

	@Override
	public byte[] getBytes() {
		return null;
	}

	private void checkLogin(String verifyAs) throws LoginException {
	}

	public String getHost() {
		return ""; //$NON-NLS-1$
	}

	public void setUserName(String uName) {
	}

	public String getPath() {
		return ""; //$NON-NLS-1$
	}

	public void setPassword(String password) {
	}

	public String getDomain() {
		return ""; //$NON-NLS-1$
	}

	public void setDomain(String domain) {
	}

	public String getRealm() {
		return ""; //$NON-NLS-1$
	}

	public void setRealm(String realm) {
	}

	public String getToken() {
		return ""; //$NON-NLS-1$
	}

	public void setHost(String host) {
	}

	public byte[] getSecret() {
		return null;
	}

	private void setPath(String info) {
	}

	public String getAlias() {
		return ""; //$NON-NLS-1$
	}

	public String getDisplayName() {
		return ""; //$NON-NLS-1$
	}

	public static int tryCount = 0;

	public void setToken(char[] tkn) {
	}
}

/*
 * Holds one user's login, an extra config string, a user id and a password kept as a char array,
 * which can be set or read either as a String or as that array.
 */
package pl.com.norsalix.exhibeon.user;

import org.apache.log4j.Logger;

public class User {
	public static Logger logger = 
			Logger.getLogger(User.class.getName());
	
	public static final int DEFAULT = 0;
	public static final int ANONYMOUS = 1;
	public static final int LOGIN = 2;
	
	private String login;    //login systemowy
	private String config;   //dodatkowe parametry
	private char[] password; //haslo
	private String userId;

	public User(String userName, String userConfig) {
		login = userName;
		config = userConfig;
	}
	
	public User() {
		// Config stays null.
		login = "default";
	}
	
	public String getConfig() {
		return config;
	}
	
	public String getLogin() {
		return login;
	}
	
	public void setLogin(String name) {
		login = name;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public char[] getPasswordCh() {
		return password;
	}
	
	public void setPasswordCh(char[] password) {
		this.password = password;
	}
	
	public String getPassword() {
		// Throws NullPointerException while no password is set, because new String gets a null
		// array.
		return new String(password);
	}
	
	public void setPassword(String password) {
		this.password = password.toCharArray();
	}
	
}

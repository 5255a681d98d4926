/*
 * Declares the call that turns a login and password into a User.
 */
package pl.com.norsalix.exhibeon.scriberclient.interf;

import pl.com.norsalix.exhibeon.user.User;

public interface Authorization_Interface {	
	public User authorizeUser(String login, String password);
}

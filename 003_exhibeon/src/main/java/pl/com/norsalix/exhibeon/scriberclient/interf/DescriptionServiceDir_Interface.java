/*
 * Directory of description services, given as a whole string-keyed map or looked up by name.
 */
package pl.com.norsalix.exhibeon.scriberclient.interf;

import java.util.HashMap;

public interface DescriptionServiceDir_Interface {
	
	public HashMap<String, DescriptionService_Interface> getDescriptionServicesList();
	public DescriptionService_Interface getDescriptionService(String servName);

}

package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;

import org.apache.log4j.Logger;

public class ResourceLoader {

    private static Logger log = Logger.getLogger(ResourceLoader.class.getName());
    
    public static int openCount;

    /** the file of the given name at the web service location, as the user of {@link Credentials} when one is set */
    public static InputStream openStream(String user, String password) throws IOException {
    	URL url = new URL(new URL(user.endsWith("/") ? user : user + "/"), password);
    	URLConnection c = url.openConnection();
    	byte[] account = Credentials.getInstance().getBytes();
    	if (account != null)
    		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(account));
    	openCount++;
    	log.debug(url);
    	return c.getInputStream();

    }

}

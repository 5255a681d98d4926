package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class ResourceLoader {

    private static Logger log = Logger.getLogger(ResourceLoader.class.getName());
    
    public static int openCount;

    public static InputStream openStream(String user, String password) throws IOException {
    	return null;

    }

}

package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Registers this workstation (its AE title and listening port) with the access grantor of the start configuration. */
public class AccessGrantClient {
	public static void register(String grantor, String callingAet, int port) throws IOException {
		URL url = new URL(grantor + (grantor.indexOf('?') < 0 ? '?' : '&') + "aet="
				+ URLEncoder.encode(callingAet == null ? "" : callingAet, "UTF-8") + "&port=" + port);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		try {
			int code = c.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException(grantor + " answered " + code);
		} finally {
			c.disconnect();
		}
	}
}

package pl.com.norsalix.exhibeon.plugins;

import java.net.URL;

import pl.com.norsalix.exhibeon.SourceLoader;

/** Opens the studies at the given URLs (the applet's study parameter) in the viewer. */
public class OpenURL {
	private final URL[] urls;

	public OpenURL(URL[] urls) {
		this.urls = urls;
	}

	public void execute() {
		new SourceLoader().loadUrls(urls, String.valueOf(urls[0]));
	}
}

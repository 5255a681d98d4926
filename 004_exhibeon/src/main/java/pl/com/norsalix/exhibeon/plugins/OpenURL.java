package pl.com.norsalix.exhibeon.plugins;

import java.net.URL;

import pl.com.norsalix.exhibeon.MammographyLoadTask;
import pl.com.norsalix.exhibeon.SourceLoader;
import pl.com.norsalix.med.pacsData.Source;

/** Opens the studies at the given URLs (the applet's study parameter) in the viewer, showing the first series as a drop does. */
public class OpenURL {
	private final URL[] urls;

	public OpenURL(URL[] urls) {
		this.urls = urls;
	}

	public void execute() {
		Source source = new SourceLoader().loadUrls(urls, String.valueOf(urls[0]));
		if (source != null) new MammographyLoadTask(source.getFirstInstance(), 0).run();
	}
}

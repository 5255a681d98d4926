package pl.com.norsalix.exhibeon.examples;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;

import pl.com.norsalix.exhibeon.ExhibStandalone;
import pl.com.norsalix.med.distribution.preloader.ExhibeonPreloader;

/**
 * Main class of exhibeon.jnlp. icedtea-web 1.8 does not call a progress-class, so this does the host's part
 * for it: it reads the JNLP's jars from the code base, reports each to ExhibeonPreloader, then starts the viewer.
 */
public class WebStartHost {
	public static void main(String[] args) throws Exception {
		ExhibeonPreloader preloader = new ExhibeonPreloader();
		URL[] jars = ((URLClassLoader) WebStartHost.class.getClassLoader()).getURLs();
		long total = 0, done = 0;
		for (URL jar : jars) {
			total += jar.openConnection().getContentLengthLong();
		}
		for (URL jar : jars) {
			try (InputStream in = jar.openStream()) {
				done += in.transferTo(OutputStream.nullOutputStream());
			}
			preloader.progress(jar, null, done, total, (int) (done * 98 / total));
		}
		preloader.progress(null, null, done, total, 100);
		ExhibStandalone.main(args);
	}
}
